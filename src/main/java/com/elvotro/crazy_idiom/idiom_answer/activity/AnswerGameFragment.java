/*
 * Shows one multiple-choice question level and passes user actions to an AnswerGamePresenter,
 * which loads the data and calls back into this view through refreshUi, the dialog methods and the
 * jump methods. Option taps arrive in onChoose, which submits the answer and, on a wrong choice,
 * opens a revive dialog whose buttons revive, skip or give up through the presenter. A successful
 * GameResultEvent from EventBus or a closed red-package dialog moves on to the next level, either
 * through the presenter or through GameContainerFragment, depending on AppHelper.isAlwaysEnabled.
 * The presenter is created in onViewCreated, so methods that use it without a null check rely on
 * the view having been created first.
 */
package com.elvotro.crazy_idiom.idiom_answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvinix.ActivityFinisher;
import fenvinix.AdCallbackAdapter;
import fenvinix.AnswerGamePresenter;
import fenvinix.AnswerStore;
import fenvinix.AppHelper;
import fenvinix.GameContracts;
import fenvinix.GameConvertHelper;
import fenvinix.GameResultEvent;
import fenvinix.LoadingDialog;
import fenvinix.OptionsAdapter;
import fenvinix.R;
import fenvinix.ReviveDialog;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;

import com.elvotro.crazy_idiom.idiom_answer.view.CoinDrawLayout;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.ad.JumpAdEventListener;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.dialog.RedPackageDialog;
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.image_loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's game view, the option list's choice listener, and the
 * withdrawal-progress callback registered with the gold-coin service.
 */
public class AnswerGameFragment extends BaseExportFragment implements View.OnClickListener,
        GameContracts.GameView, OptionsAdapter.ChoiceListener, ResultCallback<Float> {

    private static final String TAG = "AnswerGameFragment";

    private View rootView;
    private TextView levelText;
    private TextView questionText;
    private LinearLayout loadErrorLayout;
    private Button refreshButton;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private OptionsAdapter adapter;
    private GameContracts.Presenter presenter;
    private ViewGroup lookAnswerGroup;
    private LoadingDialog waitDialog;
    /**
     * Holds the latest level data passed to refreshUi, and is null after a failed load.
     */
    private AnswerGameBean answerData;

    private ReviveDialog reviveDialog;
    private RedPackageNumView redPackageNumView;
    private Activity activity;
    /**
     * Looked up by route in onViewCreated, and may be null if the route resolves to nothing, so
     * both registration and removal check it.
     */
    IGoldCoinService goldCoinService;
    private CoinDrawLayout coinDrawLayout;


    /**
     * Puts the intent in the arguments bundle under the key "intent", so it survives fragment
     * recreation and is read back in onViewCreated.
     */
    public static AnswerGameFragment getInstance(Intent intent) {
        AnswerGameFragment f = new AnswerGameFragment();
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so that later callbacks, dialogs and ad calls can use the host activity.
        this.activity = getActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootInflater, Bundle bundle) {
        LogUtils.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.answer_game_activity, rootInflater, false);
        return rootView;
    }


    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so result events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        presenter = new AnswerGamePresenter(this);
        // The presenter is initialized from the intent only when one was passed in through
        // getInstance.
        if (getArguments() != null && ((Intent) getArguments().getParcelable("intent")) != null) {
            presenter.initFromIntent((Intent) getArguments().getParcelable("intent"));
        }
        // addWithdrawalProgressCallback registers this fragment, and removeWithdrawalProgressCallback in onDestroy is its
        // counterpart.
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinService.addWithdrawalProgressCallback(this);
        }
        ImageView ivBg = (ImageView) this.rootView.findViewById(R.id.bg_img);
        coinDrawLayout = (CoinDrawLayout) this.rootView.findViewById(R.id.coin_draw_layout);
        // In the answer app the background is applied through the activity; otherwise it is loaded
        // into this layout's bg_img view.
        if (AppHelper.isAnswerApp()) {
            ImageLoader.loadBackground(getActivity(), R.drawable.mixture_game_bg);
        } else {
            ImageLoader.load(this, ivBg, R.drawable.mixture_game_bg);
        }
        coinDrawLayout.setVisibility(View.GONE);
        ViewGroup viewGroupBack = (ViewGroup) this.rootView.findViewById(R.id.view_group_back);
        ViewGroup viewGroupBack2 = (ViewGroup) this.rootView.findViewById(R.id.back);
        this.lookAnswerGroup = (ViewGroup) this.rootView.findViewById(R.id.view_group_look_answer);
        redPackageNumView = (RedPackageNumView) this.rootView.findViewById(R.id.red_package_num_view);
        final GameTitleLayout gameTitleLayout = (GameTitleLayout) this.rootView.findViewById(R.id.game_title_layout);
        lookAnswerGroup.setVisibility(View.VISIBLE);
        this.lookAnswerGroup.setOnClickListener(this);
        redPackageNumView.setVisibility(View.GONE);
        gameTitleLayout.setVisibility(View.VISIBLE);
        viewGroupBack2.setVisibility(View.GONE);

        // Preloads the ad for the next level, which is the passed-level count plus one; for
        // example, 4 passed levels preload for level 5.
        AnswerStore.preLoadAdByLevel(activity, AnswerStore.getMixturePassedLevel() + 1);
        gameTitleLayout.setGameType(4);
        levelText = (TextView) this.rootView.findViewById(R.id.tv_level);
        questionText = (TextView) this.rootView.findViewById(R.id.tv_question);
        loadErrorLayout = (LinearLayout) this.rootView.findViewById(R.id.load_error_ll);
        refreshButton = (Button) this.rootView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);
        adapter = new OptionsAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Runs last so that the views and the adapter that refreshUi uses are already set up.
        presenter.loadLevelData();

        StatHelper.trackAnswer("show", "answerpage", null);
        StatHelper.trackKeyBehavior("start_game", "user_action2", "return");
    }

    public void showNewUserGuide() {
        INoviceGuideService noviceGuideService = (INoviceGuideService) ServiceRouter.getInstance()
                .build("/novice_guide/NoivceGuideService").navigation();
        // Skipped when the service is missing or the host activity is gone or finishing.
        if (null != noviceGuideService && getActivity() != null && !getActivity().isFinishing()) {
            noviceGuideService.show(getActivity());
        }
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameResultEvent ge) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "onEventMainThread: [event]" + ge.value);
        }
        // Only an event of type 1 with a positive value moves the game on; any other event is
        // ignored.
        boolean isSuccess = (ge.type == 1);
        if (isSuccess && ge.value > 0) {
            // With the flag off, the presenter skips the level; with it on, the container switches
            // to the next game type for level passed+1.
            if (!AppHelper.isAlwaysEnabled()) {
                presenter.skipLevel(false);
            } else {
                GameContainerFragment.nextGameFragment(AnswerStore
                        .nextGameType(AnswerStore.getMixturePassedLevel() + 1), true, this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A click sound plays on every click, before the view id is dispatched.
        ISoundEffectService soundEffectService = (ISoundEffectService) ServiceRouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.play(8, 0L);
        }
        // Both back ids go to the host activity's onBackPressed, so the flag-based back rule there
        // applies.
        if (v.getId() == R.id.back || v.getId() == R.id.view_group_back) {
            StatHelper.trackAnswer("click", "back", null);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.view_group_look_answer) {
            StatHelper.trackAnswer("click", "look_answer", "");
            if (AppHelper.isAlwaysEnabled()) {
                StatHelper.trackGamePage("click", "hint", "idiom_jielong");
            }

            // The correct answer is revealed, through the presenter, only when the rewarded ad is
            // closed.
            AdSdkManager.getInstance().showRewardAd(activity, "mixture_look_answer"
                    , (JumpAdEventListener) new AdCallbackAdapter() {
                        @Override
                        public void onAdClosed(AdInfo adInfo) {
                            super.onAdClosed(adInfo);
                            if (presenter != null) {
                                presenter.showRightAnswer();
                            }
                        }
                    });
        } else if (v.getId() == R.id.btn_refresh) {
            // Refresh reloads the current level after a failed load has shown the error layout.
            if (presenter != null) {
                presenter.loadLevelData();
            }
        }
    }

    /**
     * Called by the host activity for a new intent; it reinitializes the presenter from the intent
     * and reloads, so the presenter must already exist.
     */
    public void onNewIntent(Intent intent) {
        presenter.initFromIntent(intent);
        presenter.loadLevelData();
    }

    /**
     * On entering the page, the timer and show event run only with the flag on, while the question
     * is saved every time.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        if (AppHelper.isAlwaysEnabled()) {
            StatHelper.startTimer("answerpage");
            StatHelper.trackGamePage("show", "game_page", "answer");
        }
        presenter.saveQuestion();
    }

    /**
     * Leaving restarts the page timer and resets the presenter's progress.
     */
    @Override
    public void onLeave() {
        super.onLeave();
        StatHelper.startTimerWithParam("answerpage", null);
        presenter.resetProgress();
    }

    @Override
    public void startTTS() {
        presenter.saveQuestion();
    }

    @Override
    public void stopTTS() {
        // Progress is reset 600 ms later on the handler, not at once.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.resetProgress();
            }
        }, 600);
    }

    @Override
    public void refreshUi(AnswerGameBean data) {
        // Kept even when null, so answerData always matches the last refresh.
        this.answerData = data;
        if (data == null) {
            LogUtils.error(TAG, "refreshUi state error return lifeState=" + getLifecycle().getCurrentState() +
                    " data=" + data, new Exception());
            // The null check covers a call that arrives before the views are bound.
            if (loadErrorLayout != null && questionText != null) {
                loadErrorLayout.setVisibility(View.VISIBLE);
                questionText.setVisibility(View.GONE);
            }
            return;
        }
        // Any exception while filling the views is tracked as a ui_error and falls back to the
        // error layout.
        try {
            questionText.setVisibility(View.VISIBLE);
            loadErrorLayout.setVisibility(View.GONE);
            questionText.setText(data.question);
            // The shown level is the passed-level count plus one, matching the preload in
            // onViewCreated.
            int level = AnswerStore.getMixturePassedLevel() + 1;
            levelText.setText(getString(R.string.ag_level, level));

            // The layout manager is chosen once, from the first level's option count: up to 3
            // options give a vertical list and more give a 2-column grid, so 4 options form a 2x2
            // grid; later levels keep that first choice.
            if (layoutManager == null) {
                if (data.optionList.size() <= 3) {
                    layoutManager = new LinearLayoutManager(getContext());
                } else {
                    layoutManager = new GridLayoutManager(getContext(), 2);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // The options go to the adapter only after the layout manager is set.
            adapter.setAnswer(data);
        } catch (Exception e) {
            StatHelper.trackGamePage("ui_error", "error", "");
            if (loadErrorLayout != null && questionText != null) {
                loadErrorLayout.setVisibility(View.VISIBLE);
                questionText.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void showWaitDialog() {
        // The dialog is created on first use and reused afterwards; show and dismiss are both
        // posted through runOnUiThread.
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (waitDialog == null) {
                    waitDialog = new LoadingDialog(activity);
                }
                waitDialog.show();
            }
        });
    }

    @Override
    public void dismissWaitDialog() {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no dialog was ever created, so onDestroy can call it
                // unconditionally.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void finish() {

    }

    @Override
    public boolean isFinishing() {
        return false;
    }


    @Override
    public void showRedPackageDialog(int type, int successCount) {
        if (!isFinishing()) {
            // The task-id argument is read from preferences under the key built for id 84, and is
            // 0 when unset.
            RedPackageDialog dialog = new RedPackageDialog(activity, 1, type, true,
                    successCount, (int) PreferenceUtils.get(GameConvertHelper.getTaskIdKey(84), 0));
            if (!dialog.isShowing()) {
                dialog.show();
                // Closing the dialog and accepting the red package both skip to the next level; a
                // failed add does nothing.
                dialog.setCloseListener(new RedBagCallback() {
                    @Override
                    public void close() {
                        presenter.skipLevel(false);
                    }

                    @Override
                    public void addRedSuccess(int value, boolean cashType) {
                        // 收下红包动画
                        int animtionType;
                        // The animation type is picked by AppHelper.isAlwaysEnabled and passed to
                        // the animation activity as animation_type.
                        if (AppHelper.isAlwaysEnabled()) {
                            animtionType = 130;
                        } else {
                            animtionType = 110;
                        }
                        LogUtils.debug("redNumViewAnim", "answerFragment");
                        ServiceRouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                                .withInt("animation_type", animtionType).navigation();
                        presenter.skipLevel(false);
                    }

                    @Override
                    public void addRedFiled(int value, Exception e) {

                    }
                });
            }
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResult(int code, Exception e, Float apply) {

    }

    @Override
    public void jumpToGamePageByType(int type, boolean finish) {
        // With the flag on, the container shows the next game type for level passed+1 and the type
        // argument is not used; with it off, the game activity for type is started with an
        // ActivityFinisher for this activity.
        if (AppHelper.isAlwaysEnabled()) {
            GameContainerFragment.nextGameFragment(AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel()
                    + 1), finish, this);
        } else {
            if (finish) {
                Activity activity = this.activity;
                AnswerStore.startGameActivity(type, activity, new ActivityFinisher(activity));
            } else {
                Activity activity = this.activity;
                AnswerStore.startGameActivity(type, activity, new ActivityFinisher(activity));
            }
        }
    }

    public void jumpToSuccessFragment(GameAnswerData intent) {
        GameContainerFragment.jumpToSuccessFragment(this, intent);
    }

    @Override
    public Activity getAttachActivity() {
        return this.activity;
    }

    public void showReviveDialog() {
        // The dialog and its listener are built once and reused for every later wrong answer.
        if (reviveDialog == null) {
            reviveDialog = new ReviveDialog(getAttachActivity());
            reviveDialog.setListener(new ReviveDialog.Listener() {

                @Override
                public void onRevived() {
                    LogUtils.debug(TAG, "onReviveSuc");
                    // saveQuestion is called again right after revive, as onEnter does.
                    presenter.revive();
                    presenter.saveQuestion();
                }

                @Override
                public void onNext(View btn) {
                    // With the flag on, Next gives up the level; with it off, it skips with
                    // skipLevel(true), unlike the success paths, which pass false.
                    if (AppHelper.isAlwaysEnabled()) {
                        presenter.giveUpLevel();
                    } else {
                        presenter.skipLevel(true);
                    }
                }
            });
        }
        reviveDialog.show();
    }

    @Override
    public void setCanChangeChoose(boolean canChange) {
        // Lets the presenter lock or unlock option taps in the adapter.
        adapter.setClickEnabled(canChange);
    }

    @Override
    public void onChoose(AnswerGameBean optionItem) {
        // The answer is submitted before the correctness check, so the presenter sees every
        // choice; only a wrong one opens the revive dialog.
        presenter.onSubmitAnswer();
        if (!optionItem.isChooseCorrect()) {
            showReviveDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated; a recreated view registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The dialogs are dismissed and the gold-coin callback is removed before the superclass
        // teardown.
        dismissWaitDialog();
        LogUtils.debug("AnswerGameFragment", "onDestroy");
        if (reviveDialog != null) {
            reviveDialog.dismiss();
        }
        if (goldCoinService != null) {
            goldCoinService.removeWithdrawalProgressCallback(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("AnswerGameFragment", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("AnswerGameFragment", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("AnswerGameFragment", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("AnswerGameFragment", "onStop");
    }
}
