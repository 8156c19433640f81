/*
 * Hosts the current idiom game in the activity's R.id.content container and offers static helpers
 * that swap that container to the next game or to a success screen. The game type comes from
 * AnswerStore for the level after the last passed one. getGameFragment maps types 1 to 5 to
 * fragments built by ServiceRouter, passing an Intent with a dialog flag inside a Bundle. Across
 * its lifecycle the fragment also starts cloud config, reward and user info loading. When its view
 * is destroyed, it removes whatever fragment sits in the activity's R.id.content.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvinix.AppHelper;
import fenvinix.R;
import fenvinix.StatHelper;
import fenvinix.AnswerStore;
import fenvinix.ServiceRouter;

import com.qihoo.utils.LogUtils;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

public class GameContainerFragment extends BaseExportFragment {

    /**
     * Set in onCreateView; holds the inflated container layout.
     */
    public View mRootView;
    /**
     * Bundle key under which every game fragment receives its Intent of extras.
     */
    private static final String INTENT_KEY = "intent";
    private static final String TAG = "GameContainerFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cloud config loads when the fragment is created and syncs again on each resume through
        // fetchGroupId(false) and fetchUserGroup().
        CloudConfigService configService =
                (CloudConfigService) ServiceRouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (configService != null) {
            configService.fetchCloudConfig();
        }

        // Short reward setup runs only in the charge flavor, and only if the gold coin service is
        // found.
        if (AppHelper.isChargeFlavor()) {
            IGoldCoinService goldCoinService = (IGoldCoinService) ServiceRouter.getInstance()
                    .build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (goldCoinService != null) {
                goldCoinService.initShortReward();
            }
        }
        AdSdkManager.getInstance().recordSceneShown(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so user info still missing after a failed refresh is requested
        // again on the next start.
        tryInitUserInfo();
    }

    // Requests the user info when none is loaded yet
    private void tryInitUserInfo() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.d(TAG, "tryInitUserInfo: []");
        }
        IUserInfoManager userInfoManager = (IUserInfoManager) ServiceRouter.getInstance()
                .build("/user_info/UserInfoManager").navigation();
        if (userInfoManager != null && userInfoManager.getUserInfo() == null) {
            // The callback only logs the code and the error.
            userInfoManager.refreshUserInfo((code, e, userInfo) -> {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.d(TAG, "onResult: [code, e, data]", e);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudConfigService configService =
                (CloudConfigService) ServiceRouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (configService != null) {
            configService.fetchGroupId(false);
            configService.fetchUserGroup();
        }
    }

    /**
     * Not a Fragment override: the host calls it when a new intent arrives, and it rebuilds the
     * game for the level after the last passed one.
     */
    public void onNewIntent(Intent intent) {
        LogUtils.d("gameFlow", "onNewIntent: 下一个游戏页面 等级" + (AnswerStore.getMixturePassedLevel() + 1));
        initGameFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_game_container, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGameFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Game fragments are added to the activity's fragment manager, not to this fragment's
        // child manager, so the one in R.id.content must be removed here. commitAllowingStateLoss
        // avoids an exception if the activity's state is already saved.
        Fragment curFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
        if (curFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(curFragment).commitAllowingStateLoss();
        }
    }

    private void initGameFragment() {

        LogUtils.d("gameFlow", "initGameFragment: 初始化游戏容器");
        // The level is passed level + 1, so 9 passed levels gives level 10, which nextGameType
        // turns into a type; the -1 turns the success dialog flag off.
        Fragment fragment = getGameFragment(AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel() + 1), -1);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Null when the type is outside 1 to 5 or the router returns null; that case only records
        // a next_game_failure debug event.
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.d(TAG, "nextGameFragment: [type, showGameSuccessDialog, curGameFragment]");
            }
            StatHelper.trackDebug("next_game_failure");
        }
    }


    public static void jumpToSuccessFragment(Fragment fromFragment, GameAnswerData data) {
        // Type 200 is only logged by getGameSuccessFragment. With data non-null, the success
        // fragment is built with flag -1 and placed in fromFragment's own fragment manager. With
        // data null, getGameFragment(200) returns null and the failure event is recorded.
        nextGameFragment(200, false, fromFragment, false, data);
    }

    public static void nextGameFragment(int type, boolean showGameSuccessDialog, Fragment curFragment) {
         // Does not swap fragments; it hands the type and the current fragment's activity to the
         // home service's showPopupsWithStep.
         IHomeService iHomeService = (IHomeService) ServiceRouter.getInstance().build("/home_page/HomeServiceImpl").navigation();
        iHomeService.showPopupsWithStep(curFragment.getActivity(),type);
    }

    public static void nextGameFragment(int type, boolean showGameSuccessDialog, Fragment curFragment, boolean isChild, GameAnswerData data) {
        LogUtils.d("gameFlow", "nextGameFragment: 下一个游戏页面");
        Fragment fragment;
        // Non-null data selects the success screen; otherwise the game for the type is built. The
        // boolean becomes 1 when true and -1 when false.
        if (data != null) {
            fragment = getGameSuccessFragment(type, !showGameSuccessDialog ? -1 : 1, data);
        } else {
            fragment = getGameFragment(type, !showGameSuccessDialog ? -1 : 1);
        }
        LogUtils.d("gameFlow", "nextGameFragment: fragment" + fragment);
        FragmentManager fragmentManager;
        // isChild picks curFragment's child manager; otherwise it uses the manager that
        // curFragment itself belongs to, whose R.id.content is then replaced.
        if (isChild) {
            fragmentManager = curFragment.getChildFragmentManager();
        } else {
            fragmentManager = curFragment.getFragmentManager();
        }
        LogUtils.d("gameFlow", "nextGameFragment: fragmentManager" + fragmentManager);
        // A missing fragment or manager throws nothing to the caller; it only logs and records
        // next_game_failure.
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.d(TAG, "nextGameFragment: [type, showGameSuccessDialog, curGameFragment]");
            }
            StatHelper.trackDebug("next_game_failure");
        }
    }

    /**
     * Same swap as above, but always into the activity's support fragment manager and with no
     * success-screen option.
     */
    public static void nextGameFragment(int type, boolean showGameSuccessDialog, BaseActivity curActivity) {
        LogUtils.d("gameFlow", "nextGameFragment: 下一个游戏页面");
        Fragment fragment = getGameFragment(type, !showGameSuccessDialog ? -1 : 1);
        LogUtils.d("gameFlow", "nextGameFragment: fragment" + fragment);
        FragmentManager fragmentManager = curActivity.getSupportFragmentManager();
        LogUtils.d("gameFlow", "nextGameFragment: fragmentManager" + fragmentManager);
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.d(TAG, "nextGameFragment: [type, showGameSuccessDialog, curGameFragment]");
            }
            StatHelper.trackDebug("next_game_failure");
        }
    }


    private static Fragment getGameFragment(int type, int showGameSuccessDialog) {
        LogUtils.d("RiddleGame", "游戏类型:" + type);
        LogUtils.d("gameFlow", "当前游戏: type==" + type);
        // Every game receives the flag inside an Intent stored in the Bundle under INTENT_KEY, not
        // as a direct Bundle entry.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("key_show_game_success_dialog", showGameSuccessDialog);
        bundle.putParcelable(INTENT_KEY, intent);
        // Any type other than 1 to 5 falls through to null, which callers report as
        // next_game_failure.
        switch (type) {
            case 1:
                return (Fragment) ServiceRouter.getInstance().build("/idiom_solitaire/GameFragment")
                        .with(bundle)
                        .navigation();
            case 2:
                return (Fragment) ServiceRouter.getInstance().build("/idiom_guess/GuessGameFragment")
                        .with(bundle)
                        .navigation();
            case 3:
                return (Fragment) ServiceRouter.getInstance().build("/idiom_eliminate/EliminateGameFragment")
                        .with(bundle)
                        .navigation();
            case 4:
                return (Fragment) ServiceRouter.getInstance().build("/idiom_answer/AnswerGameFragment")
                        .with(bundle)
                        .navigation();
            case 5:
                return (Fragment) ServiceRouter.getInstance().build("/idiom_riddle/RiddleGameFragment")
                        .with(bundle)
                        .navigation();
        }
        return null;
    }

    private static Fragment getGameSuccessFragment(int type, int showGameSuccessDialog, GameAnswerData data) {
        LogUtils.d("gameFlow", "当前游戏: type==" + type);
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("key_show_game_success_dialog", showGameSuccessDialog);
        intent.putExtra("ANSWER_DATA", data);
        // The combo count is read from a fresh AnswerGameBean, and the level extra is the passed
        // level itself, not passed + 1 as in initGameFragment.
        intent.putExtra("COMBO_LEVEL", new AnswerGameBean().getComboCurrent());
        intent.putExtra("LEVEL", AnswerStore.getMixturePassedLevel());

        bundle.putParcelable(INTENT_KEY, intent);
        // The same success route is used whatever the game type.
        return (Fragment) ServiceRouter.getInstance().build("/idiom_solitaire/AnswerGameSuccessFragment")
                .with(bundle)
                .navigation();
    }

}
