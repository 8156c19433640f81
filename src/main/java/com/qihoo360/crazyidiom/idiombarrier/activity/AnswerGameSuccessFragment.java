/*
 * Fragment form of the level-success screen. onCreateView inflates the layout, and onViewCreated
 * binds the views, unpacks an Intent stored under the "intent" argument, loads the background and
 * calls AnswerStore.openHomeWithReward. handleIntent fills the title, next button, native ad slot
 * and type-dependent answer panel, then plays the pass sound. Both the next button and the close
 * image open the next game fragment, whose type comes from the mixture level after the one passed.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fenvinix.AdCallbackAdapter;
import fenvinix.AnswerListAdapter;
import fenvinix.AnswerStore;
import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;
import fenvinix.AppFlags;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.GuessSuccessView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.SuccessAnswerView;
import com.qihoo360.image_loader.ImageLoader;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:惯用语模块 游戏成功页面
 */
public class AnswerGameSuccessFragment extends BaseExportFragment
        implements View.OnClickListener {

    /**
     * Set in onCreateView; initView looks up every child through it, so initView needs
     * onCreateView to have run.
     */
    private View rootView;
    private ImageView successBg;
    private TextView levelTitle;
    private ImageView closeImage;
    private WithdrawalProgressView withdrawalProgressView;
    /**
     * Container handed to the novice guide service when the withdrawal guide is shown.
     */
    private FrameLayout guideLayout;
    /**
     * 本关卡数据
     */
    private GameAnswerData gameAnswerData;

    /**
     * 连续 4 关后 第五关的id
     */
    private int comboLevel;
    /**
     * Title level: the LEVEL extra in always-enabled mode, otherwise the level inside the answer
     * data.
     */
    private int level;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the container only supplies layout params, and the fragment
        // manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_answer_game_success, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound first because handleIntent writes to levelTitle.
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The launching Intent arrives as a parcelable argument, and its extras are read as an
            // activity would read its own.
            Intent intent = bundle.getParcelable("intent");
            handleIntent(intent);
        }
        setTheme();
        StatHelper.trackGoldPop("show", "gold_pop", gameAnswerData.getGameType());
        LogUtils.log("gameFlow", "\u8fdb\u5165\u6210\u529f\u9875\u9762 : \u95ef\u5173\u6210\u529f \u5f39\u7a97\u663e\u793a");
        // Called on every view creation, right after the show event is tracked.
        AnswerStore.openHomeWithReward(getActivity(),0);
    }

    /**
     * Returns early when the fragment has no activity or the activity is finishing. The guide
     * appears only when coin progress is exactly 1 and the shown flag is unset. The flag is stored
     * before the guide is shown, so later calls skip it.
     */
    private void checkToStartWithdrawalDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            if (LogUtils.isDebug()) {
                LogUtils.log("GameSuccessActivity", "checkToStartWithdrawalDialog: []");
            }
            return;
        }
        IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build(
                "/gold_coin/GoldCoinServiceImpl").navigation();
        boolean hasFullGoldProgress = false;
        if (goldCoinService != null) {
            if (goldCoinService.getCoinProgress() == 1) {
                hasFullGoldProgress = true;
            } else {
                hasFullGoldProgress = false;
            }
        }
        boolean isShowWithdrawalRewardDialog = (boolean) PreferenceUtils.get(
                "s_p_k_is_show_new_user_withdrawal_dialog", false);// 是否已经第一次显示过了
        if (!isShowWithdrawalRewardDialog && hasFullGoldProgress) {
            LogUtils.log("gameFlow", "\u8fdb\u5165\u6210\u529f\u9875\u9762 : \u95ef\u5173\u6210\u529f \u5f39\u7a97\u4f18\u5148\u663e\u793a\u65b0\u4eba\u63d0\u73b0");
            PreferenceUtils.put("s_p_k_is_show_new_user_withdrawal_dialog", true);// 标记过提现弹窗的显示
            INoviceGuideService guideService = (INoviceGuideService) ServiceRouter.getInstance().build(
                    "/novice_guide/NoivceGuideService").navigation();
            if (guideService != null) {
                guideService.showWithdrawalGuide(guideLayout, withdrawalProgressView);
            }
        }
    }

    /**
     * In the answer app the drawable becomes the activity background; otherwise the same drawable
     * loads into the successBg image.
     */
    private void setTheme() {
        if (AppHelper.isAnswerApp()) {
            ImageLoader.loadActivityBackground(getActivity(), R.drawable.mixture_game_bg);
        } else {
            ImageLoader.loadImage(this, successBg, R.drawable.mixture_game_bg);
        }
    }

    /**
     * intent is dereferenced without a null check. COMBO_LEVEL and LEVEL default to 0 when absent.
     */
    private void handleIntent(Intent intent) {
        comboLevel = intent.getIntExtra("COMBO_LEVEL", 0);
        gameAnswerData = intent.getParcelableExtra("ANSWER_DATA");
        if (AppHelper.isAlwaysEnabled()) {
            level = intent.getIntExtra("LEVEL", 0);
            AnswerStore.setMixturePassedLevel(level);
        } else {
            level = gameAnswerData.getLevel();
        }
        levelTitle.setText(getString(R.string.game_success_level, level));

        Map<String, String> data = new HashMap<>();
        data.put("screen_success_N", gameAnswerData.getLevel() + "");
        StatHelper.trackIdiomJielongCopy(data);
        StatHelper.trackIdiomJielong("show", "screen_success");
        GradientStrokeTextView view = findViewById(R.id.next_btn);
        // The tag holds the following level, for example 8 after level 7.
        view.setTag(gameAnswerData.getLevel() + 1);
        view.setOnClickListener(this);

        AdSdkManager.getInstance().loadNativeAd(getActivity(), "after_game_normal", new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> views) {
                super.onAdLoaded(adInfo, views);
                // The ad loads asynchronously, so the callback stops if the fragment has lost its
                // activity or the activity is finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                View adFL = findViewById(R.id.ad_fl);
                ViewGroup adContext = findViewById(R.id.ad_context);
                adFL.setVisibility(View.VISIBLE);
                adContext.removeAllViews();
                adContext.addView(views.get(0));
            }
        });

        FrameLayout gameSuccessPanel = findViewById(R.id.game_success_panel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // Types 1 and 3 show a two-column grid of up to four answers, 2 a GuessSuccessView, 4 a
        // SuccessAnswerView, and any other type leaves the panel empty.
        switch (gameAnswerData.getGameType()) {
            case 1:
            case 3:
                RecyclerView success = new RecyclerView(getContext());
                success.setLayoutManager(new GridLayoutManager(getContext(), 2));
                AnswerListAdapter adapter = new AnswerListAdapter(getContext());
                List<String> data2 = new ArrayList<>();
                // Shows at most four answers in the two-column grid; a null list shows none.
                if (gameAnswerData.getAnswerList() != null && gameAnswerData.getAnswerList().size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        data2.add(gameAnswerData.getAnswerList().get(i));
                    }
                } else if (gameAnswerData.getAnswerList() != null) {
                    data2.addAll(gameAnswerData.getAnswerList());
                }
                adapter.setData(data2);
                success.setAdapter(adapter);
                layoutParams.setMargins(100, 0, 100, 0);
                success.setLayoutParams(layoutParams);
                gameSuccessPanel.addView(success);
                break;
            case 2:
                GuessSuccessView guessSuccessView = new GuessSuccessView(getContext());
                guessSuccessView.setGravity(Gravity.CENTER);
                layoutParams.setMargins(100, 20, 100, 6);
                guessSuccessView.setLayoutParams(layoutParams);
                guessSuccessView.showGuessAnswer(gameAnswerData, gameAnswerData.getLevel());
                gameSuccessPanel.addView(guessSuccessView);
                break;
            case 4:
                SuccessAnswerView successAnswerView = new SuccessAnswerView(getContext());
                layoutParams.setMargins(90, 2, 90, 0);
                successAnswerView.setGravity(Gravity.CENTER);
                successAnswerView.setLayoutParams(layoutParams);
                successAnswerView.setAnswer(gameAnswerData);
                gameSuccessPanel.addView(successAnswerView);
                break;
            default:
                break;
        }

        int level = gameAnswerData.getLevel();
        int soundId = 0;
        // Combo check: with comboLevel 3 and level 7, 7 − 3 = 4, so sound 9 plays and comboLevel
        // becomes 8; otherwise sound 0 plays.
        if (comboLevel > 0 && (level - comboLevel == 4)) {
            soundId = 9;
            comboLevel = level + 1;
        }
        // 播放过关音效，连续过5关时使用连击音效
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build(
                "/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.play(soundId, 0);
        }
        StatHelper.trackSuccessPage("show", "success_page", gameAnswerData.getGameType());
    }

    protected void initView() {
        successBg = rootView.findViewById(R.id.successBg);
        levelTitle = rootView.findViewById(R.id.level_title);
        closeImage = rootView.findViewById(R.id.closeImg);
        withdrawalProgressView = rootView.findViewById(R.id.withdrawalProgressView);
        guideLayout = rootView.findViewById(R.id.guide_layout);

        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click sound plays before the id is checked, for every click.
        int id = v.getId();
        // 点击音效
        ISoundEffectService service = (ISoundEffectService) ServiceRouter.getInstance().build(
                "/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.play(8, 0);
        }
        if (id == R.id.next_btn) {
            LogUtils.log("gameFlow", "\u8df3\u8f6c\u4e0b\u4e00\u5173\u5361 : \u95ef\u5173\u6210\u529f \u70b9\u51fb\u4e0b\u4e00\u5173\u6309\u94ae");
            // The next type is looked up for the passed mixture level plus one, for example level
            // 8 after level 7 was passed; this fragment is passed along as the current one.
            GameContainerFragment.nextGameFragment(AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel()+1), false, this);
        } else if (id == R.id.closeImg) {
            LogUtils.log("gameFlow", "\u8df3\u8f6c\u4e0b\u4e00\u5173\u5361 : \u95ef\u5173\u6210\u529f \u70b9\u51fb\u5173\u95ed\u6309\u94ae");
            // 下一关
            GameContainerFragment.nextGameFragment(AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel()+1), false, this);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Resets the channel id to an empty string each time the fragment is entered.
        AppFlags.channelId = "";
    }
}
