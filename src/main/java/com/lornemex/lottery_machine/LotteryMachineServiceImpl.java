/*
 * Exposes the lottery dialog through LotteryMachineService: each showLotteryMachine call builds
 * and shows a new LotteryDialog, and init does nothing.
 */
package com.lornemex.lottery_machine;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.LotteryMachineService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

public class LotteryMachineServiceImpl implements LotteryMachineService {
    @Override
    public void showLotteryMachine(Activity activity, ResultCallback<String> callback) {
        LotteryDialog dialog = new LotteryDialog(activity, callback);
        dialog.show();
    }

    @Override
    public void init(Context context) {

    }
}
