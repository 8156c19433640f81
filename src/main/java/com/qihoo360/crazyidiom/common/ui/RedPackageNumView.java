/*
 * Shows either the user's cash balance or an activity-progress percentage in a clickable box,
 * depending on the large-coin count from ILargeGoldCoinService (1 for cash, 2 for progress). The
 * layout is picked from AppHelper.isAlwaysEnabled and the from attribute. init then reads the
 * current value and either registers for cash changes or fetches progress with this view as the
 * ResultCallback. Each new value is pushed to an optional CurrentCashAmountCallback. Clicks pass a
 * privacy splash check, a sound and stat tracking, then open the user center or a withdrawal or
 * red-packet dialog; listeners are removed when the view detaches.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import fenvinix.AppHelper;
import fenvinix.ForegroundUtils;
import fenvinix.R;
import fenvinix.StatHelper;
import fenvinix.ServiceRouter;

import com.qihoo.utils.DpUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.common.dialog.RedPackageDialog;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

/**
 * 红包金额文本框
 */
public class RedPackageNumView extends FrameLayout
        implements View.OnClickListener, ICashService.CashChangeListener, RedBagCallback , ResultCallback<Float> {

    /**
     * Values of the from attribute, which defaults to FROM_CHARGE_PAGE. These two pick the
     * charge-page layout and its click stats; when AppHelper.isAlwaysEnabled is true, any other
     * value gets the coin-less layout.
     */
    public static final int FROM_CHARGE_PAGE =  1;
    public static final int FROM_CHARGE_CHAT_PAGE = 2;

    /**
     * Suffix set on mNumView whenever it shows activity progress instead of cash.
     */
    private static final String GOLD_POSTFIX = "%";

    private int backgroundMode;
    private final int mFrom;
    private CoinNumView mNumView;
    private boolean isClickable = true;
    private int mGameType;
    private ICashService mICashService;
    private ILargeGoldCoinService mILargeGoldCoinService;
    private IGoldCoinService mIGoldCoinService;
    private String clickToast;
    private RedPackageDialog commonRedPackageDialog;
    /**
     * Last cash value from init or onCashChanged. When AppHelper.isAlwaysEnabled is false, a
     * positive value makes a click open the withdrawal dialog.
     */
    private float currentCashAmount;
    /**
     * Last progress value from init, onCashChanged or onResult. It is returned only when the
     * progress type is 2.
     */
    private float currentActiveProgress;

    public interface CurrentCashAmountCallback {
        /**
         * 回调当前余额
         * @param currentCashAmount 当前余额对应的数字转换值
         * @param currentProgressType 1 红包金额 2 活跃度
         */
        void currentCashAmount(float currentCashAmount, int currentProgressType);
    }

    /**
     * Set only after construction, so the calls made during init find it null, and the first value
     * it receives comes from a later change.
     */
    private CurrentCashAmountCallback currentCashAmountCallback;

    public void setCurrentCashAmountCallback(CurrentCashAmountCallback currentCashAmountCallback) {
        this.currentCashAmountCallback = currentCashAmountCallback;
    }


    public RedPackageNumView(Context context) {
        this(context, null);
    }

    public RedPackageNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * backgroundMode defaults to 0. mFrom is final, so the layout chosen in init stays fixed for
     * the view's lifetime.
     */
    public RedPackageNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RedPackageNumView,
                defStyleAttr, 0);
        backgroundMode = typedArray.getInt(R.styleable.RedPackageNumView_backgroundMode, 0);
        mFrom = typedArray.getInt(R.styleable.RedPackageNumView_from, FROM_CHARGE_PAGE);
        init();
    }

    private void init() {
        mILargeGoldCoinService = (ILargeGoldCoinService)
                ServiceRouter.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation();
        if (AppHelper.isAlwaysEnabled()) {
            if (mFrom == FROM_CHARGE_PAGE || mFrom == FROM_CHARGE_CHAT_PAGE) {
                LayoutInflater.from(getContext()).inflate(R.layout.layout_red_package_charge_page, this);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.layout_red_package_without_coin, this);
                findViewById(R.id.btn_withdrawal_cash).setBackgroundResource(R.drawable.bg_btn_green);
                if (mILargeGoldCoinService != null) {
                    if (mILargeGoldCoinService.getLargeCoinCount() == 1) {
                        // 替换为红包icon
                        findViewById(R.id.icon).setBackgroundResource(R.drawable.icon_redbag);
                    } else if (mILargeGoldCoinService.getLargeCoinCount() == 2) {
                        // 活跃度 icon
                        findViewById(R.id.icon).setBackgroundResource(R.drawable.icon_active_progress);
                    }
                }
            }
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_red_package, this);
        }
        // Every layout inflated above must contain tv_money and rl_number_bg, because both are
        // looked up unconditionally and the background view is used without a null check.
        mNumView = findViewById(R.id.tv_money);
        setOnClickListener(this);
        RelativeLayout relativeLayout = findViewById(R.id.rl_number_bg);
        if (backgroundMode == 1) {
            relativeLayout.setBackgroundResource(R.drawable.bg_white_orange);
        }
        mICashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        mIGoldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();

        // mICashService may be absent, so the switch is only logged when the service is present.
        if (mICashService != null) {
            LogUtils.d("RedPackageNumView", "redPackageSwitch: "+mICashService.isCashRewardEnabled());
        }

        if (mILargeGoldCoinService != null) {
            // 红包
            if (mILargeGoldCoinService.getLargeCoinCount() == 1) {
                if (mICashService != null) {
                    float cashValue = mICashService.getCashAmount();
                    mNumView.setCashAmount(cashValue);
                    currentCashAmount = cashValue;
                    setCurrentCashAmountCallback(currentCashAmount, 1);
                    // Cash mode registers this view as a cash listener, so later balance changes
                    // arrive in onCashChanged.
                    mICashService.addCashListener(this);
                    // Balances above 200 send a cash-full stat here, and again on every later
                    // change that stays above 200.
                    if (cashValue > 200){
                        StatHelper.trackCashFull("show", "cash_full");
                    }
                }
            } else if (mILargeGoldCoinService.getLargeCoinCount() == 2) {
                // 活跃度
                float coinNum = mILargeGoldCoinService.getLargeCoinValue();
                mNumView.setPostfixString(GOLD_POSTFIX);
                mNumView.setCashAmount(coinNum);
                currentActiveProgress = coinNum;
                setCurrentCashAmountCallback(coinNum, 1);
                // Progress mode adds no listener. The fetch reports back through onResult, which
                // replaces the value read from getLargeCoinValue.
                mILargeGoldCoinService.fetchLargeCoin(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // 启动splash后 点击的action事件不响应
        ISplashService splashService = (ISplashService)
                ServiceRouter.getInstance().build("/splash/SplashServiceImp").navigation();
        // If showing the splash consumes the click, nothing else runs, not even the sound. Built on
        // the application context (the plug-in export API's view), the resumed activity hosts it.
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : ForegroundUtils.getCurrentActivity();
        if (splashService != null && splashService.showPrivacyIfNeeded(activity)) {
            return;
        }

        // 播放声音特效
        ISoundEffectService soundEffectService = (ISoundEffectService)
                ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.play(8, 0L);
        }

        if (AppHelper.isAlwaysEnabled()) {
            if(mFrom == FROM_CHARGE_PAGE){
                StatHelper.trackCharge("click", "withdraw_button");
            }
            if(mFrom == FROM_CHARGE_CHAT_PAGE){
                StatHelper.trackPacket("click", "withdraw_button");
            }

            // Game types 1 to 5 map to separate tracking labels. Any other value, including the
            // default 0 when setGameType was never called, sends no game-page stat.
            if (1 == mGameType) {
                StatHelper.trackGamePage("click","cash_withdraw","idiom_jielong");
            }else if (2  == mGameType ){
                StatHelper.trackGamePage("click","cash_withdraw","idiom_picture");
            }else if (3  == mGameType ){
                StatHelper.trackGamePage("click","cash_withdraw","idiom_eliminate");
            } else if (4  == mGameType ){
                StatHelper.trackGamePage("click","cash_withdraw","answer");
            } else if (5  == mGameType ){
                StatHelper.trackGamePage("click","cash_withdraw","riddles");
            }
            if (isClickable) {
                // When the flag is set, opens the user center with from 10. Otherwise a non-empty
                // clickToast is shown and nothing opens.
                ServiceRouter.getInstance().build("/settings/UserCenterActivity").withInt("from", 10).navigation();
            } else {
                if (!TextUtils.isEmpty(clickToast)) {
                    ToastUtils.show(getContext(), clickToast, 0);
                }
            }
        } else {
            // A positive balance opens the withdrawal dialog; an empty one shows the red packet.
            if (currentCashAmount > 0) {
                if (mIGoldCoinService != null) {
                    mIGoldCoinService.showRedPackageWithdrawalDialog(activity, true);
                }
            } else {
                // Each such click builds a new dialog and keeps it in commonRedPackageDialog. This
                // view is its RedBagCallback, so a successful add plays the receive animation in
                // addRedSuccess.
                commonRedPackageDialog =  new RedPackageDialog(activity,
                        1, 1, -1);
                commonRedPackageDialog.setCloseListener(this);
                commonRedPackageDialog.show();
            }
        }
    }

    @Override
    public void addRedSuccess(int red_value, boolean is_rewarded) {
        // Compares, in dp, the gap between the screen width and this view's right edge (measured
        // in its parent) with exactly 10. For example, on a 1080 px wide screen at density 3, a
        // view ending at 1050 px leaves 30 px, which is 10 dp, and gets animation type 130; any
        // other gap uses 110.
        if (DpUtils.pxToDp(getContext(), DpUtils.getDisplayMetrics().widthPixels - (getRight())) == 10) {
            LogUtils.d("redNumViewAnim", "RedView 10");
            ServiceRouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                    .withInt("animation_type", 0x82).navigation();//130
        } else {
            LogUtils.d("redNumViewAnim", "RedView");
            ServiceRouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                    .withInt("animation_type", 0x6E).navigation(); //110
        }

    }

    /**
     * Failures and dialog close are ignored; the view keeps showing its current value.
     */
    @Override
    public void addRedFiled(int errorCode, Exception e) {

    }

    @Override
    public void close() {

    }

    @Override
    public void onCashChanged(float newCashAmount, float currentCashAmount) {
        // The shown value is the sum of both arguments, animated from the old number: 1.5 and 0.3
        // show 1.8.
        mNumView.setCashNumPlayAni(currentCashAmount + newCashAmount);
        this.currentCashAmount = (currentCashAmount + newCashAmount);
        setCurrentCashAmountCallback(this.currentCashAmount, 1);

        if (this.currentCashAmount > 200){
            StatHelper.trackCashFull("show", "cash_full");
        }

        // In progress mode, a cash change also refreshes progress. It reports the cached value at
        // once and the fetched value later through onResult.
        if (mILargeGoldCoinService != null && mILargeGoldCoinService.getLargeCoinCount() == 2) {
            currentActiveProgress = mILargeGoldCoinService.getLargeCoinValue();
            setCurrentCashAmountCallback(currentActiveProgress, 2);
            mILargeGoldCoinService.fetchLargeCoin(this);
        }

    }

    /**
     * 兼容活跃度
     * 活跃度数字发生变化调用
     */
    @Override
    public void onResult(int code, Exception e, Float data) {
        // 活跃度
        LogUtils.d("RedNumView", "data" + data);
        // Reached from fetchLargeCoin. The % suffix is applied again each time, and the new value
        // is reported as type 2.
        mNumView.setPostfixString(GOLD_POSTFIX);
        mNumView.setCashNumPlayAni(data);
        currentActiveProgress = data;
        setCurrentCashAmountCallback(currentActiveProgress, 2);
    }


    /**
     * 向外回调当前剩余的金额
     *
     * @param currentCashAmount 当前剩余的红包数
     * @param currentProgressType 1 红包金额 2 活跃度
     */
    private void setCurrentCashAmountCallback(float currentCashAmount, int currentProgressType) {
        // Does nothing until a callback has been set.
        if (currentCashAmountCallback != null) {
            currentCashAmountCallback.currentCashAmount(currentCashAmount, currentProgressType);
        }
    }

    /**
     * 获取红包的当前的数值
     */
    public float getCurrentCashAmount() {
        return currentCashAmount;
    }

    /**
     * 返回兼容大金币存在的进度值
     */
    public float getCurrentLargeGoldCoinProgress() {
        // Type 1 returns the cash amount and 2 the activity progress; a count of 0 or any other
        // value returns 0.
        if (getCurrentLargeCoinProgressType() == 1) {
            return getCurrentCashAmount();
        } else if (getCurrentLargeCoinProgressType() == 2) {
            return currentActiveProgress;
        }
        return 0.0F;
    }

    /**
     * 返回进度类型
     *
     * @return 0 没有进度条存在
     * 1 红包金额
     * 2 活跃度进度条
     */
    public int getCurrentLargeCoinProgressType() {
        // Reads the count from the service on each call rather than reusing the mode chosen in
        // init.
        if (mILargeGoldCoinService != null) {
            return mILargeGoldCoinService.getLargeCoinCount();
        } else {
            return 0;
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters both listeners so the services stop calling a detached view.
        if (mICashService != null) {
            mICashService.removeCashListener(this);
        }
        if (mILargeGoldCoinService != null) {
            mILargeGoldCoinService.removeLargeCoinListener(this);
        }
    }

    /**
     * Values 1 to 5 select the game-page label sent on click.
     */
    public void setGameType (int gameType ){

        this.mGameType = gameType;
    }


    /**
     * An overload of View.setClickable, not an override. It changes only the flag read in onClick
     * and the toast shown when that flag is false; a null or empty toast shows nothing.
     */
    public void setClickable (boolean isClickable ,String toast ){
        this.isClickable = isClickable;
        this.clickToast = toast;

    }

}
