/*
 * Non-cancelable full-screen dialog that shows a coin reward and lets the user claim it as shown
 * or doubled after a reward ad. presetId selects one of two modes: -1, from the level constructor,
 * sizes the reward from the reward type and claims through requestCoinReward, while any other
 * value, from the preset constructor, uses that value directly, claims through requestCoinTask and
 * forwards the result to the caller's callback. Setup asks the coin service for the amount to
 * show, which also fills receivedCoins for the later claim, and puts a native ad into the ad
 * container.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fenvinix.AdCallbackAdapter;
import fenvinix.R;
import fenvinix.BaseDialog;
import fenvinix.GameConvertHelper;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.List;

public class OnlineRewardDialog extends BaseDialog implements View.OnClickListener {

    private int rewardType;
    public GradientStrokeTextView coinsCountView;
    private TextView receiveButton;
    public FrameLayout adContainer;
    private RewardActionListener listener;
    /**
     * Coin count returned by grantGameCoins; it stays 0 until that callback runs and is sent with
     * the claim.
     */
    private int receivedCoins;
    /**
     * -1 means level mode; the preset constructor sets it before setupView because bindViews and
     * loadCoinCount read it.
     */
    public int presetId = -1;
    /**
     * Posts the delayed reveal of the receive button on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int passedLevel;
    private ResultCallback<Integer> resultCallback;

    /**
     * setupView runs before passedLevel is assigned; passedLevel is read only later, in
     * receiveCoins.
     */
    public OnlineRewardDialog(Activity activity, int rewardType, int passedLevel) {
        super(activity, R.style.done_dialog);
        setupView(rewardType);
        this.passedLevel = passedLevel;
    }

    public OnlineRewardDialog(Activity activity, int type, ResultCallback<Integer> callBack) {
        super(activity, R.style.done_dialog);
        presetId = type;
        resultCallback = callBack;
        setupView(type);
    }

    public void setListener(RewardActionListener listener) {
        this.listener = listener;
    }

    private void setupView(int rewardType) {
        this.rewardType = rewardType;
        setContentView(R.layout.layout_online_reward_dialog);
        bindViews();
        loadCoinCount(this.rewardType);
        loadAwardAd();
    }

    private void bindViews() {
        coinsCountView = findViewById(R.id.coins_count);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.receive_double).setOnClickListener(this);
        receiveButton = findViewById(R.id.receive);
        receiveButton.setOnClickListener(this);
        receiveButton.setVisibility(View.INVISIBLE);
        adContainer = findViewById(R.id.ad_container);

        coinsCountView.setText(activity.get().getResources().getString(R.string.coins_count, 0));

        /* set to fullscreen */
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        /* Not cancelable, neither by touching outside nor by back */
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // In level mode the receive button appears at once; in preset mode it appears after 3000
        // ms, while close and double-receive are usable from the start.
        if (presetId == -1) {
            receiveButton.setVisibility(View.VISIBLE);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    receiveButton.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            StatHelper.trackGoldPop("click", "close", rewardType);
            dismiss();
        } else if (id == R.id.receive_double) {
            StatHelper.trackGoldPop("click", "double_receive", rewardType);
            showDoubleRewardAd(rewardType);
            if (listener != null) {
                listener.onDoubleReceived();
            }
        } else if (id == R.id.receive) {
            receiveCoins(rewardType, 0, receivedCoins);
            StatHelper.trackGoldPop("click", "receive", rewardType);
            if (listener != null) {
                listener.onReceived();
            }
            dismiss();
        }
    }

    /**
     * 显示双倍奖励广告
     */
    private void showDoubleRewardAd(final int rewardType) {
        // Dismisses first, then claims with odds 2 only when the reward ad's close callback
        // arrives.
        dismiss();
        AdSdkManager.getInstance().showRewardAd(activity.get(), "after_game", new AdCallbackAdapter() {
            @Override
            public void onAdClosed(AdInfo info) {
                super.onAdClosed(info);
                receiveCoins(rewardType, 2, receivedCoins);
            }
        });
    }

    private void receiveCoins(int rewardType, int odds, int coins) {
        LogUtils.log("CrazyIdiom", "[红包对话框场景]：" + "当前已通过关卡：" + passedLevel + "  当前成语玩法：" + rewardType);
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        if (goldCoinService != null) {
            // Level mode tracks a success stat on every callback, whatever the code; preset mode
            // claims type 8 with the preset id and forwards the result to resultCallback.
            if (presetId == -1) {
                goldCoinService.requestCoinReward(GameConvertHelper.getTaskGoldCoins(rewardType), odds,
                        passedLevel, coins, new ResultCallback<Integer>() {
                            @Override
                            public void onResult(int code, Exception e, Integer result) {
                                StatHelper.trackGoldPop("return", "receive_success", OnlineRewardDialog.this.rewardType);
                            }
                        });
            } else {
                goldCoinService.requestCoinTask(presetId, 8, odds, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(int code, Exception e, Integer result) {
                        if (resultCallback != null) {
                            resultCallback.onResult(code, e, result);
                        }
                    }
                });
            }
        }
    }

    private void loadCoinCount(int rewardType) {
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        if (goldCoinService != null) {
            // Level mode asks for the task coin amount with type 5; preset mode passes presetId
            // with type 8.
            final int reward = presetId == -1 ? GameConvertHelper.getTaskGoldCoins(rewardType) : presetId;
            goldCoinService.grantGameCoins(reward, presetId == -1 ? 5 : 8, new ResultCallback<Integer>() {
                @Override
                public void onResult(int code, Exception e, Integer result) {
                    // If the activity is finishing the result is dropped, so receivedCoins keeps
                    // its previous value.
                    if (!activity.get().isFinishing()) {
                        coinsCountView.setText(activity.get().getResources()
                                .getString(R.string.coins_count, result));
                        receivedCoins = result;
                    }
                }
            });
        }
    }

    public void loadAwardAd() {
        AdSdkManager.getInstance().loadNativeAd(activity.get(), "after_game_award", new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(AdInfo info, List<View> view) {
                super.onAdLoaded(info, view);
                // Only the first returned view is shown and it replaces anything already in the
                // container; an empty list leaves the container unchanged.
                if (adContainer != null && view.size() > 0) {
                    adContainer.removeAllViews();
                    adContainer.addView(view.get(0));
                }
            }
        });
    }

    /**
     * Callbacks for the two claim buttons; closing the dialog notifies neither.
     */
    public interface RewardActionListener {
        void onReceived();

        void onDoubleReceived();
    }
}
