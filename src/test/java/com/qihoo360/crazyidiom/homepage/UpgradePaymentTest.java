package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.ui.RewardAdDebugAty;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.homepage.viewmodel.HomeViewModel;
import com.sdk.ad.base.LogConfig;
import com.xmb.zcidiom.R;

import fenvinix.ServiceRouter;
import fenvinix.UpgradeDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dashboard's upgrade dialog (zcidiom.alwaysEnabled=false): paying with coins needs the next level's price; paying with
 * reward ads counts the ads watched up to the next level's number, then the server raises the level.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradePaymentTest {
    @BeforeClass
    public static void propsForm() {
        // Set before the dashboard is first opened in this class.
        System.setProperty("zcidiom.alwaysEnabled", "false");
    }

    @Test
    public void upgradeByAdsOrByCoinsWhenThereAreEnough() throws Exception {
        HomeFragment home = Dashboard.open();
        FragmentActivity activity = home.getActivity();
        HomeViewModel model = ViewModelProviders.of(activity).get(HomeViewModel.class);
        // The upgrade dialog depends on the level data, so the test waits until it has loaded and
        // allows an upgrade.
        Dashboard.await(() -> model.getLevelAddition().getValue() != null && model.getLevelAddition().getValue().canUpgrade);
        Dialog upgrade = openUpgrade(home);
        TextView byAds = upgrade.findViewById(R.id.tv_upgrade);
        // None of the two ads the next level needs have been watched yet.
        assertEquals("看视频升级(0/2)", byAds.getText().toString());

        // 0 coins: the 200 the person's level 2 costs are not there
        payWithCoins(upgrade);
        Dashboard.await(() -> "您的金币不足~".equals(ShadowToast.getTextOfLatestToast()));
        // The level stays at 1 when the coins are short.
        assertEquals(1, PreferenceUtils.get("LEVEL_ADDITION_PERSON", 0));

        // two reward ads, watched on the ad SDK's debug screen (as the debug page turns it on with the app's logs)
        LogConfig.debug = true;
        watchAd(activity, upgrade);
        Dashboard.await(() -> "看视频升级(1/2)".equals(byAds.getText().toString()));
        watchAd(activity, upgrade);
        // The second ad completes the count, and the server raises the level to 2.
        Dashboard.await(() -> (int) PreferenceUtils.get("LEVEL_ADDITION_PERSON", 0) == 2);
        assertFalse(upgrade.isShowing());
        // The ad count is reset for the next level; the default of -1 would show a missing key.
        assertEquals(0, PreferenceUtils.get("UPGRADE_PERSON_SHOW_AD_TIMES", -1));

        // level 3 costs 300 coins: with a reward of 15 times 20 they are there, and the server takes them
        IGoldCoinService coins = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // 15 times 20 gives 300 coins, the level-3 price.
        coins.requestCoinTask(66, 1, 15, null);
        // Also waits for next.level to reach 3, so the reopened dialog asks for level 3's price.
        Dashboard.await(() -> coins.getCoinCount() == 300 && model.getLevelAddition().getValue().next.level == 3);
        upgrade = openUpgrade(home);
        payWithCoins(upgrade);
        Dashboard.await(() -> (int) PreferenceUtils.get("LEVEL_ADDITION_PERSON", 0) == 3);
        // The server takes all 300 coins.
        Dashboard.await(() -> coins.getCoinCount() == 0);
    }

    private static Dialog openUpgrade(HomeFragment home) throws InterruptedException {
        Dashboard.tap(home.getView().findViewById(R.id.iv_upgrade));
        Dashboard.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void payWithCoins(Dialog upgrade) {
        TextView byCoins = upgrade.findViewById(R.id.tv_upgrade_with_coins);
        Spanned text = (Spanned) byCoins.getText();
        // performClick on the TextView would not reach the span, so the first ClickableSpan's
        // onClick is called directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(byCoins);
    }

    private static void watchAd(FragmentActivity activity, Dialog upgrade) throws InterruptedException {
        Dashboard.tap(upgrade.findViewById(R.id.fl_upgrade_container));
        // The ad page is built from the intent that the tap started.
        RewardAdDebugAty ad = Robolectric.buildActivity(RewardAdDebugAty.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ad.findViewById(R.id.btn_suc).performClick();
        // Waiting for the ad page to finish lets its result reach the dialog before the next step.
        Dashboard.await(ad::isFinishing);
    }
}
