/*
 * Shows the user center screen: the profile, the coin count, the cash balance and, in one
 * configuration, a grid of six withdrawal amount slots. onViewCreated binds the views and
 * services, then subscribes to UserCenterViewModel live data, and each observer writes into the
 * views bound earlier. When AppHelper.isAlwaysEnabled() is true, the gold-coin-info observer fills
 * the parallel lists amountCents, amountLabels and requiredLevels by slot index. A slot tap goes
 * through selectAmount, which checks the slot against cashCents from the balance observer. The
 * withdraw button then runs submitWithdrawal and startWithdraw, which branch on coin-slot use,
 * login state and adClicked.
 */
package fenvinix;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.GoldCoinInfo;
import com.qihoo360.crazyidiom.common.ui.GlideCircleTransformWithBorder;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view registers this fragment, so onClick is the single dispatcher and branches
 * on the view id.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used later for toasts, dialogs, density conversion and navigation that
     * needs an Activity.
     */
    private Activity activity;
    ////获取服务接口类
    private IGoldCoinService goldCoinService;
    /**
     * May be null when the route resolves nothing; every use checks for null first.
     */
    private ICashService cashService;
    ////是否通过广告进入
    private boolean adClicked = false;
    //金币是否可提现（占用索引0的档位）
    private boolean goldCoinAvailable = false;
    //来自于哪个页面
    private int fromType = 0;
    ////广告容器
    private ViewGroup adContainer;
    ////金币数量
    private TextView coinNumView;
    /**
     * Receives the balance text only when AppHelper.isAlwaysEnabled() is true; otherwise the
     * balance goes to redBagNumView.
     */
    private ////提现金额
            TextView accountNumView;
    //红包数量
    private TextView redBagNumView;
    ///红包区域
    private ConstraintLayout redPackageArea;
    /**
     * Hidden in always-enabled mode; otherwise a tap opens the withdrawal activity.
     */
    private ConstraintLayout coinsCountArea;
    /**
     * Hidden together with coinsCountArea, so the divider never shows without the coin area.
     */
    private View midLine;
    /**
     * Created in observeViewModel; login, withdraw and WechatBindDialog all work through this
     * instance.
     */
    private UserCenterViewModel viewModel;
    private ImageView avatarView;
    private View wechatLoginView;
    private TextView nicknameView;
    private TextView userIdView;
    /**
     * Applied after avatarCropTransform in updateUserInfo: the image is center-cropped first, then
     * given the circular border.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation avatarBorderTransform;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation avatarCropTransform;
    //////立即提现按钮
    private GradientStrokeTextView immediateWithdrawalView;
    //提现记录跳过按钮
    private ViewGroup withdrawalRecordSkip;
    //通过关卡数量
    private int displayMode;
    //当前选中的提现档位，未选中值为-1 索引默认从0开始
    private int selectedIndex = -1;
    //待提现金额
    public static int pendingWithdrawAmount = 0;
    //当前可提现金额
    private int cashCents;
    //提现金额列表（文字）
    private final ArrayList<String> amountLabels = new ArrayList<>(6);
    //提现金额列表（分）
    private final ArrayList<Integer> amountCents = new ArrayList<>(6);
    //提现金额View
    private final ArrayList<GradientStrokeTextView> amountViews = new ArrayList<>(6);
    //提现金额View的小锁图标
    private final ArrayList<ImageView> lockViews = new ArrayList<>(6);
    //解锁当前可提现金额所需的过关数量列表
    private final ArrayList<Integer> requiredLevels = new ArrayList<>(6);

    /**
     * fromType is stored under "param_from"; the values 1 and 2 switch the tracking calls and make
     * a locked slot open an unlock dialog instead of a toast.
     */
    public static UserCenterFragment newInstance(int fromType) {
        UserCenterFragment fragment = new UserCenterFragment();
        Bundle args = new Bundle();
        args.putInt("param_from", fromType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so the later callbacks can reuse it without calling getActivity() again.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments fromType stays 0, which takes the default tracking branches.
            fromType = getArguments().getInt("param_from");
        }

        // The stored flag defaults to FALSE; when true, WeChat login and unlogged withdrawal skip
        // WechatBindDialog and call the view model directly.
        adClicked = (Boolean) PreferenceUtils.get("SP_KEY_IS_AD_CLICK", Boolean.FALSE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews looks up the views and the two services that the observers from
        // observeViewModel write to or check, so it has to run first.
        bindViews();
        loadConfig();
        observeViewModel();

	    //首页我的用户行为日志
	    StatHelper.trackMe("show","me","");
    }

    //与资源布局做绑定
    private void bindViews() {
        // Each area registered here routes its tap to onClick.
        redPackageArea = findViewById(R.id.red_package_area);
        redPackageArea.setOnClickListener(this);
        coinsCountArea = findViewById(R.id.coins_count_area);
        coinsCountArea.setOnClickListener(this);
        midLine = findViewById(R.id.mid_line);
        findViewById(R.id.user_info_back).setOnClickListener(this);
        ImageView settings = findViewById(R.id.user_info_setting);
        settings.setOnClickListener(this);
        findViewById(R.id.content_item_withdrawal).setOnClickListener(this);
        nicknameView = findViewById(R.id.user_info_nickname);
        userIdView = findViewById(R.id.user_info_id);
        // Both transforms take the application context so they do not hold on to the Activity.
        avatarCropTransform = new com.bumptech.glide.load.resource.bitmap.CenterCrop(activity.getApplicationContext());
        // A circular border of width 1 in the orange avatar border color, drawn after the center
        // crop.
        avatarBorderTransform = new GlideCircleTransformWithBorder(activity.getApplicationContext(), 1, getResources().getColor(R.color.avatar_border_orange));
        avatarView = findViewById(R.id.user_info_avatar);
        //广告添加位置
        adContainer = findViewById(R.id.user_info_ad_container);
        //金币数显示
        coinNumView = findViewById(R.id.user_info_coin_num);
        redBagNumView = findViewById(R.id.user_info_red_bag_num);
        accountNumView = findViewById(R.id.user_info_account_num);
        //微信登录
        wechatLoginView = findViewById(R.id.user_info_btn_wechat_login);
        wechatLoginView.setOnClickListener(this);
        //立即提现按钮
        immediateWithdrawalView = findViewById(R.id.immediate_withdrawal);
        //提现按钮点击事件注册
        immediateWithdrawalView.setOnClickListener(this);
        //提现记录跳过按钮 Withdraw
        withdrawalRecordSkip = findViewById(R.id.withdrawal_record_skip);
        withdrawalRecordSkip.setOnClickListener(this);
        //提现规则
        findViewById(R.id.withdrawal_rule).setOnClickListener(this);
        //////提现档位，索引0~5
        amountViews.add(0, findViewById(R.id.withdrawal_amount_0));
        amountViews.add(1, findViewById(R.id.withdrawal_amount_1));
        amountViews.add(2, findViewById(R.id.withdrawal_amount_2));
        amountViews.add(3, findViewById(R.id.withdrawal_amount_3));
        amountViews.add(4, findViewById(R.id.withdrawal_amount_4));
        amountViews.add(5, findViewById(R.id.withdrawal_amount_5));
        //统一注册提现档位点击事件
        for (TextView gradientStrokeTextView : amountViews) {
            gradientStrokeTextView.setOnClickListener(this);
        }

        lockViews.add(0, findViewById(R.id.user_center_lock_one));
        lockViews.add(1, findViewById(R.id.user_center_lock_two));
        lockViews.add(2, findViewById(R.id.user_center_lock_three));
        lockViews.add(3, findViewById(R.id.user_center_lock_four));
        lockViews.add(4, findViewById(R.id.user_center_lock_five));
        lockViews.add(5, findViewById(R.id.user_center_lock_six));

        // The services come from route paths and may be null, so every later use checks them
        // first.
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // The same flag is checked again in observeViewModel, updateCashBalance and the red
        // package click, so the layout and the data flow stay in the same mode.
        if (AppHelper.isAlwaysEnabled()) {
            //配置打开后，隐藏金币区域，显示提现区域
            coinsCountArea.setVisibility(View.GONE);
            midLine.setVisibility(View.GONE);
            findViewById(R.id.content_area).setVisibility(View.GONE);
            findViewById(R.id.user_info_ad_container).setVisibility(View.GONE);
            findViewById(R.id.user_info_account_cl).setVisibility(View.VISIBLE);
            //用户体系的新样式
            findViewById(R.id.user_center_withdraw).setVisibility(View.VISIBLE);
        }else{
            //配置关闭时，隐藏提现区域，显示内容和广告区域
            findViewById(R.id.user_info_account_cl).setVisibility(View.GONE);
            findViewById(R.id.user_center_withdraw).setVisibility(View.GONE);
            findViewById(R.id.content_area).setVisibility(View.VISIBLE);
            findViewById(R.id.user_info_ad_container).setVisibility(View.VISIBLE);
        }

    }

    //获取通过关卡数量
    private void loadConfig() {
        displayMode = AnswerStore.getMixturePassedLevel();
    }

    ///监听用户中心数据
    private void observeViewModel() {
        // Scoped to this fragment; setActivity has to come before initData so the view model has
        // its Activity when loading.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);
        viewModel.setActivity(getActivity());
        viewModel.initData();
        // With the fragment as lifecycle owner, updates arrive only while it is started and stop
        // after it is destroyed.
        viewModel.getUserInfoLive().observe(this, this::updateUserInfo);
        viewModel.getAvatarViewLive().observe(this, this::showAdView);
        viewModel.getCoinCountLive().observe(this, this::updateCoinNum);
        // When the reward switch is off the balance is never observed, so cashCents stays 0 and
        // every non-coin slot with a positive amount is rejected in selectAmount.
        if (cashService != null && cashService.isCashRewardEnabled()) {
            //如果开关打开，监听红包数
            viewModel.getBalanceLive().observe(this, this::updateCashBalance);
        }
        //如果配置打开，获取提现金额列表
        if (AppHelper.isAlwaysEnabled()) {
            LogUtils.d("UserCenterFragment", "获取提现金额 === ");
            // The amount grid is filled only in this mode, matching the withdrawal area that
            // bindViews made visible.
            viewModel.getGoldCoinInfoLive().observe(this, this::refreshAmountList);
        }
    }

    ////更新用户信息接口，传入参数为IUserInfoManager的静态内部类类型
    private void updateUserInfo(IUserInfoManager.UserInfo userInfo) {
        if (LogUtils.isDebug()) {
            LogUtils.d("UserCenterFragment", "initViewModel: []" + userInfo);
        }

        // A null user info leaves the name, ID and avatar views as they were.
        if (userInfo == null) {
            if (LogUtils.isDebug()) {
                LogUtils.d("UserCenterFragment", "initViewModel: []");
            }
            return;
        }

        // The login button shows only while no WeChat info is attached to the user.
        if (userInfo.getWechatInfo() == null) {
            wechatLoginView.setVisibility(View.VISIBLE);
        } else {
            wechatLoginView.setVisibility(View.GONE);
        }
        // An empty avatar URL keeps whatever image the view already shows.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            com.bumptech.glide.Glide.with(this)
                    .load(userInfo.getAvatar())
                    .asBitmap()
                    .dontAnimate()
                    .transform(avatarCropTransform, avatarBorderTransform)
                    .into(avatarView);
        }
        nicknameView.setText(userInfo.getNickname());
        // For example, a uuid of 123 is shown as "ID：123".
        userIdView.setText(String.format("ID：%s", userInfo.getUuid()));
    }

    private void showAdView(View view) {
        // Old children are removed first, so the container holds only the latest ad view.
        if (view != null) {
            adContainer.removeAllViews();
            adContainer.addView(view);
        } else {
            if (LogUtils.isDebug()) {
                LogUtils.d("UserCenterFragment", "initViewModel: []");
            }
        }
    }

    /**
     * The Integer is turned into text as is, so a null count shows as "null".
     */
    private void updateCoinNum(Integer coins) {
        ////更新金币数
        coinNumView.setText(String.valueOf(coins));
    }

    ////更新金额显示
    private void updateCashBalance(Float balance) {
        ///更新红包数
        if (AppHelper.isAlwaysEnabled()) {
            // A null balance prints "null" and leaves cashCents at its last value.
            accountNumView.setText(balance + "");
            if (balance != null) {
                // Kept in cents for the comparison in selectAmount; the cast truncates, so a
                // balance of 1.5 gives 150.
                cashCents = (int) (balance * 100);
            }
        } else {
            redBagNumView.setText(balance + "");
        }
    }

    private void refreshAmountList(GoldCoinInfo goldCoinInfo) {
        //清空金额列表
        requiredLevels.clear();
        amountLabels.clear();
        amountCents.clear();
        selectedIndex = -1;
        // Filling and restyling run later as a posted Runnable rather than inside the observer
        // call.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // Slot 0 is taken by the short withdrawal's money when there is some (its slot-0
                // withdrawal pays that), and server items then start at slot 1. The server item
                // count plus this offset must stay within the six bound views.
                int start = 0;
                goldCoinAvailable = false;
                // A positive short withdrawal amount claims slot 0 and pushes the server items one
                // slot to the right.
                if (goldCoinService != null && goldCoinService.getShortWithdrawalAmount() > 0) {
                    goldCoinAvailable = true;
                    start = 1;
                    // Formats with one decimal place, so 2 becomes "2.0" and 0.3 stays "0.3".
                    String label = new DecimalFormat("0.0").format(goldCoinService.getShortWithdrawalAmount());
                    //amountCents 以分为单位记录金额
                    amountCents.add(0, (int) (goldCoinService.getShortWithdrawalAmount() * 100));
                    ///金币可提现时占用索引0的档位
                    amountLabels.add(0, label);
                    // The coin slot needs no passed levels, and selectAmount never checks its
                    // amount against cashCents.
                    requiredLevels.add(0, 0);
                    // Only the text is set here; slot 0's visibility is left as the layout defines
                    // it, unlike the server slots below.
                    amountViews.get(0).setText(label);
                }

                // goldCoinInfo, its data and the items list have to be non-null here, since they
                // are read without checks.
                final List<GoldCoinInfo.AmountItem> amountItems = goldCoinInfo.data.items;
                int amountItemSize = amountItems.size();
                for (int i = 0; i < amountItemSize; i++) {
                    GoldCoinInfo.AmountItem item = amountItems.get(i);
                    // With a coin slot, three server items fill slots 1 to 3; without one, slots 0
                    // to 2. Slots past the last item keep their earlier text and visibility.
                    amountCents.add(i + start, item.cents);
                    amountLabels.add(i + start, item.label);
                    requiredLevels.add(i + start, item.level);
                    amountViews.get(i + start).setVisibility(View.VISIBLE);
                    amountViews.get(i + start).setText(item.label);
                }

                // selectedIndex was reset to -1, so this draws every slot in the normal style.
                refreshAmountStyles();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The withdrawal slot ids map to indexes 0 to 5 in the branches below.
        int vId = v.getId();
        //用户中心页的返回
        if (vId == R.id.user_info_back) {
            playClickSound();
            // finish() only schedules closing, so the tracking call below still runs.
            getActivity().finish();

            // Pages opened with fromType 1 or 2 report the back tap through the withdrawal tracker
            // instead of the default one.
            if(fromType == 1 || fromType == 2){
                StatHelper.trackSxcdWithdraw("return","back","");
            }else {
                StatHelper.trackMe("click","back","");
            }
        } else if (vId == R.id.user_info_setting) {
            playClickSound();
            //跳转到设置
            ServiceRouter.getInstance().build("/settings/SettingsActivity").navigation();
            StatHelper.trackMe("click","setup","");
        } else if (vId == R.id.user_info_btn_wechat_login) {
            // With adClicked, login starts directly if WeChat is installed, and nothing happens if
            // the login service route is null; otherwise the bind dialog is shown.
            if(adClicked){
                IWeChatLoginService weChatLoginService = (IWeChatLoginService) ServiceRouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                if (weChatLoginService != null) {
                    if (weChatLoginService.isWeChatInstalled()) {
                        viewModel.loginWeChat();
                    } else {
                        //弹出框提示
                        ToastUtils.show(activity, "请先安装微信");
                    }
                }
            }else{
                new WechatBindDialog(activity,viewModel).show();
                StatHelper.trackWechatLoginPop("show", "wechat_pop");

            }
            StatHelper.trackMe("click","wechat","");
        } else if (vId == R.id.content_item_withdrawal) {
            //首页我的用户行为日志
            ServiceRouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
            StatHelper.trackMe("click","withdraw","");
        } else if (vId == R.id.coins_count_area) {
            ServiceRouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
            StatHelper.trackMe("click","gold","");
        } else if (vId == R.id.red_package_area) {//首页我的用户行为日志
            // Nothing happens unless the switch is on, the fetch reports error code 0 and the
            // current cash amount is nonzero.
            if (cashService != null && cashService.isCashRewardEnabled()) {
                //如果开关打开，获取红包任务信息
                cashService.fetchCashTask(new ResultCallback<CashTaskInfo>() {
                    @Override
                    public void onResult(int errorCode, Exception exception, CashTaskInfo result) {
                        if (errorCode == 0) {
                            if (result != null && result.curCashAmount != 0) {
                                // The mode decides the target: the withdrawal activity in
                                // always-enabled mode, else the red package withdrawal dialog.
                                if (AppHelper.isAlwaysEnabled()) {
                                    ServiceRouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
                                } else {
                                    if (goldCoinService != null) {
                                        goldCoinService.showRedPackageWithdrawalDialog(activity, false);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            StatHelper.trackMe("click","red_envelope","");
        }

        else if(vId == R.id.withdrawal_amount_0){
            // Each slot tap passes its fixed index; selectAmount then decides whether it can be
            // selected.
            selectAmount(0);
        }else if(vId == R.id.withdrawal_amount_1){
            selectAmount(1);
        }else if(vId == R.id.withdrawal_amount_2){
            selectAmount(2);
        }else if(vId == R.id.withdrawal_amount_3){
            selectAmount(3);
        }else if(vId == R.id.withdrawal_amount_4){
            selectAmount(4);
        }else if(vId == R.id.withdrawal_amount_5){
            selectAmount(5);
        }
        else if (vId == R.id.immediate_withdrawal) {
            ///Withdraw point
            if(selectedIndex >= 0 ){
                // selectedIndex is 0 or more only after selectAmount accepted it, so the label
                // exists unless the list was refilled since.
                StatHelper.trackMe("click","withdraw",amountLabels.get(selectedIndex));
                // Taps with no selected slot get the toast below instead.
                submitWithdrawal();
            }else {
                ToastUtils.show(activity, "请先选择提现金额");
            }

        } else if (vId == R.id.withdrawal_record_skip) {//Withdraw point
            StatHelper.trackMe("click","record","");
            if (goldCoinService != null) {
                // The record dialog opens in a posted Runnable, not in this click call.
                HandlerUtils.post(() -> openWithdrawalRecord());
            }
        } else if(vId == R.id.withdrawal_rule) {
            new WithdrawalRulesDialog(getActivity()).show();
        }
    }

    private void openWithdrawalRecord() {
        goldCoinService.showWithdrawalRecordDialog(activity);
    }

    private void submitWithdrawal() {
        // Guards the window before refreshAmountList's Runnable has filled the lists.
        if (amountCents.size() <= 0) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Slot 0 is the coin slot only when goldCoinAvailable; in that case it goes through a
        // WithdrawalProgressView instead of the WeChat path.
        if (goldCoinAvailable && selectedIndex == 0) {//金币提现
            if (goldCoinService != null) {
                WithdrawalProgressView withdrawalProgressView = new WithdrawalProgressView(getActivity());
                withdrawalProgressView.prepareWithdrawal();
                // The progress view is prepared and then destroyed straight away within this call.
                withdrawalProgressView.destroy();
            }
        } else {//微信提现统一入口
            // Stored in the static field in cents, so startWithdraw and any other holder read the
            // same amount.
            pendingWithdrawAmount = amountCents.get(selectedIndex);
            startWithdraw();
        }
    }

    //开始提现
    private void startWithdraw() {
        // Logged-in users get the coin dialog, shown only when the host activity is a
        // BaseActivity.
        if (viewModel.isLoggedIn()) {
            //已经登录
            if (goldCoinService != null && getActivity() != null && getActivity() instanceof BaseActivity) {
                goldCoinService.showCoinDialog(pendingWithdrawAmount, getActivity());
            }
        } else {
            //未登录
            if (adClicked) {//广告进入，直接调绑定接口
                // The view model withdraws the pending amount directly, without the bind dialog.
                viewModel.withdraw(pendingWithdrawAmount);
            } else {//走弹窗
                WechatBindDialog bindDialog = new WechatBindDialog(activity, viewModel);
                //1表示从提现登录
                bindDialog.setLoginType(1);
                // Login type 1 marks the dialog as opened from a withdrawal.
                bindDialog.show();
                StatHelper.trackWechatLoginPop("show", "wechat_pop");
            }
        }
    }

    ///点击提现档位，可选时记录选中位置并调用refreshAmountStyles（）更改样式
    private void selectAmount(int index) {
        // Tracks the tapped label only when that slot already has one.
        if (amountLabels.size() >= index + 1) {
            StatHelper.trackMe("click","money",amountLabels.get(index));
        }


        //金额列表不足时直接return；金币档位（索引0）不判断金额
        if (amountCents.size() <= index) {
            // A slot not yet filled is ignored silently.
            return;
        } else if (!goldCoinAvailable || index != 0) {
            // For example, with cashCents 150 a slot worth 300 cents is rejected, while one worth
            // 100 is selected. The coin slot skips this check.
            if (amountCents.get(index) > cashCents) {//点击对应数量不可选情况
                if(fromType == 1 || fromType == 2){
                    StatHelper.trackSxcdWithdraw("click","withdraw","lock");
                    // The message is filled with the slot's required passed-level count from
                    // requiredLevels.
                    new AgreementDialog(activity, activity.getResources().getString(R.string.pass_level_unlock_withdrawal, requiredLevels.get(index)), new AgreementDialog.DialogListener() {
                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onConfirm() {
                            // Confirming opens the clean activity; closing does nothing.
                            AppHelper.startCleanActivity(activity);
                        }
                    }).show();
                }else {
                    // The 0 is the toast duration argument.
                    ToastUtils.show(activity.getApplicationContext(),"提现金额不足",0);
                }
                return;
            }
        }

        // Only an accepted slot changes selectedIndex, so a rejected tap keeps the earlier
        // selection.
        selectedIndex = index;
        if(fromType == 1 || fromType == 2){
            StatHelper.trackSxcdWithdraw("click","withdraw","unlock");
        }
        // 刷新样式
        refreshAmountStyles();
    }

    /**
     * 刷新提现档位的选中与未选中样式
     */
    private void refreshAmountStyles() {
        // Guards against an index past the six bound views.
        if (selectedIndex >= 6) {
            return;
        }
        //选中的档位使用选中样式，未选中时为-1
        if (selectedIndex >= 0) {
            // The selected slot gets a 3 dp stroke and the selected background.
            GradientStrokeTextView selectedAmountView = amountViews.get(selectedIndex);
            selectedAmountView.setStrokeWidth(DensityUtils.dpToPx(activity.getApplicationContext(), 3.0F));
            selectedAmountView.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white), getResources().getColor(R.color.black_2f2219), getResources().getColor(R.color.black_2f2219));
            selectedAmountView.setBackgroundResource(R.drawable.bg_money_price_select);
        }
        // Every other slot, filled or not, is reset to the normal style, which clears any earlier
        // selection.
        for (int i = 0; i < amountViews.size(); ++i) {
            if (i == selectedIndex) {
                continue;
            }
            GradientStrokeTextView selectedAmountView = amountViews.get(i);
            selectedAmountView.setColors(getResources().getColor(R.color.black_2f2219), getResources().getColor(R.color.black_2f2219), getResources().getColor(R.color.transparent), getResources().getColor(R.color.transparent));
            selectedAmountView.setBackgroundResource(R.drawable.bg_money_price_normal);
        }


    }

    ////点击音效
    public static void playClickSound() {
        // The service is looked up on every call, and the sound is skipped when the route gives
        // null.
        ISoundEffectService soundEffectService = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.play(8, 0L);
        }
    }
}
