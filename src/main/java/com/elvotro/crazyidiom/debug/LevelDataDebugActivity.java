/*
 * Debug screen that shows the gold-coin service's short-reward debug text. If the router returns
 * no service, the text view keeps its layout default.
 */
package com.elvotro.crazyidiom.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import fenvinix.ServiceRouter;

import com.xmb.zcidiom.R;

import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

public class LevelDataDebugActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level_data_debug);
        TextView cashTv = (TextView) findViewById(R.id.shortWithdraw);
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            cashTv.setText(goldCoinService.getShortRewardDebugInfo());
        }
    }
}
