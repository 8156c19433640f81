/*
 * Shows the level list for one play mode and keeps it positioned on the next unplayed level. When
 * that level scrolls out of view, a tip bar appears pointing up or down. onCreate reads the mode
 * from the intent and builds the views, then refreshLevels fills the adapter, scrolls, and after
 * layout records the level's screen position as targetOffset and resets scrollY. ScrollListener
 * compares the accumulated scrollY with targetOffset to set statusOfLevel, which
 * updateTipsVisibility turns into bar visibility. A LevelPassEvent only sets isModified, and the
 * list is rebuilt at the next onResume.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvinix.GameConvertHelper;
import fenvinix.LevelAdapter;
import fenvinix.ServiceRouter;
import fenvinix.StatHelper;
import fenvinix.R;
import fenvinix.LevelPassEvent;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.StatusBarUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.animation.StrengthAnimationActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarViewModel;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.LevelItemView;
import com.qihoo360.widget.view.GradientStrokeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameLevelActivity extends BaseActivity2 implements View.OnClickListener {

    private RecyclerView levelList;
    private ImageView backButton;
    private TextView titleView;
    private TextView strengthCountdownView;
    private GradientStrokeTextView strengthNumView;
    private RelativeLayout strengthButton;
    private LinearLayout upTipsContainer;
    private LinearLayout downTipsContainer;
    private GradientStrokeTextView upTipsTitle;
    private GradientStrokeTextView upTipsAction;
    private GradientStrokeTextView downTipsTitle;
    private GradientStrokeTextView downTipsAction;

    private UserInfoBarViewModel userInfoViewModel;

    /**
     * Values for statusOfLevel. UNKNOWN is only the starting value, and updateTipsVisibility
     * treats it like IN_VISIBLE by hiding both tip bars.
     */
    private static final int UNKNOWN = -1;
    private static final int UP = 1;
    private static final int DOWN = 0;
    private static final int IN_VISIBLE = 2;

    /**
     * Being static, this value belongs to the class rather than to one activity, so every instance
     * reads and writes the same field.
     */
    private static int statusOfLevel = UNKNOWN;

    private int levelOfGame;
    /**
     * targetPosition is the adapter row that holds the next level. targetOffset is that level's
     * screen y minus 84 dp. scrollY is the sum of dy since the last refreshLevels layout.
     */
    private int targetPosition;
    private int targetOffset;
    private int scrollY;
    private int statusBarHeight = 0;
    /**
     * Reused buffer for getLocationOnScreen, which writes x into index 0 and y into index 1.
     */
    private int[] pos = new int[2];

    private LinearLayoutManager layoutManager;
    private LevelAdapter levelAdapter;
    private ScrollListener scrollListener;
    /**
     * Set by a LevelPassEvent and cleared by refreshLevels, so onResume rebuilds the list at most
     * once per batch of events.
     */
    private boolean isModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unregistered only in onDestroy, so events that arrive while the activity is stopped
        // still set isModified.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_game_level);

        loadIntentArgs();
        initViews();

        refreshLevels();

        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        // The raw Observer receives Object, so the value is cast to StrengthNumWrapper. num goes
        // to the label, and isPlayAni opens StrengthAnimationActivity with strength_action 1.
        userInfoViewModel.getCurStrength().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateStrength((UserInfoBarViewModel.StrengthNumWrapper) o);
            }

            public void updateStrength(UserInfoBarViewModel.StrengthNumWrapper strengthNumWrapper) {
                strengthNumView.setText(String.valueOf(strengthNumWrapper.num));
                if (strengthNumWrapper.isPlayAni) {
                    Intent intent = new Intent(GameLevelActivity.this, StrengthAnimationActivity.class);
                    intent.putExtra("strength_action", 1);
                    startActivity(intent);
                }
            }
        });
        userInfoViewModel.getCurLastRemainingTime().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateRemainingTime((String) o);
            }

            public void updateRemainingTime(String time) {
                strengthCountdownView.setText(time);
            }
        });
        // Called after both observers are attached.
        userInfoViewModel.start();

        StatHelper.trackLevelPage("show", "levelpage", String.valueOf(levelOfGame));
    }

    @Override
    public void setImmersiveStyle(Activity activity) {
        Window window = activity.getWindow();
        // initViews pads the top bar by this value, so the padding is nonzero only if this method
        // has run before initViews; otherwise the field is still 0.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getBaseContext());

        // Lets content draw under the status bar, which is then made transparent; initViews
        // offsets the top bar by statusBarHeight to make up for it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void loadIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing. 0 matches no case in setGameTitle, so the
            // title keeps its layout text.
            levelOfGame = intent.getIntExtra("ways_of_playing_idiom", 0);
        }
    }

    private void initViews() {
        View rootView = findViewById(R.id.top_bar);
        rootView.setPadding(0, statusBarHeight, 0, 0);

        levelList = findViewById(R.id.gameRecycle);

        backButton = findViewById(R.id.iv_gamelevel_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        strengthCountdownView = findViewById(R.id.tv_strength_countdown);
        strengthNumView = findViewById(R.id.tv_strength_num);
        strengthButton = findViewById(R.id.btn_strength);
        strengthButton.setOnClickListener(this);

        upTipsContainer = findViewById(R.id.up_tips_container);
        upTipsTitle = findViewById(R.id.up_tips_title);
        upTipsAction = findViewById(R.id.up_tips_action);
        upTipsAction.setOnClickListener(this);
        downTipsContainer = findViewById(R.id.down_tips_container);
        downTipsTitle = findViewById(R.id.down_tips_title);
        downTipsAction = findViewById(R.id.down_tips_action);
        downTipsAction.setOnClickListener(this);

        setGameTitle(levelOfGame);

        layoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts adapter position 0 at the bottom and stacks
        // later rows above it.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);

        levelList.setLayoutManager(layoutManager);
        scrollListener = new ScrollListener();
        levelList.addOnScrollListener(scrollListener);
    }

    private void setGameTitle(int levelType) {
        String str = null;
        // Only values 1 to 4 set str; any other mode leaves it null, TextUtils.isEmpty returns
        // true, and the title is left unchanged.
        switch (levelType) {
            case 1: {
                str = "\u6210\u8bed\u63a5\u9f99";
                break;
            }

            case 2: {
                str = "\u770b\u56fe\u731c\u6210\u8bed";
                break;
            }

            case 3: {
                str = "\u6210\u8bed\u6d88\u6d88\u6d88";
                break;
            }

            case 4: {
                str = "\u6210\u8bed\u7b54\u9898";
                break;
            }
        }
        if (!TextUtils.isEmpty(str)) {
            titleView.setText(str);
        }
    }

    private void updateTipsVisibility() {
        if (statusOfLevel == UP) {
            upTipsContainer.setVisibility(View.VISIBLE);
            // Shows the next level number, passed level + 1, through the R.string.level format.
            upTipsTitle.setText(getString(R.string.level, GameConvertHelper.getPassedLevel(levelOfGame) + 1));
            downTipsContainer.setVisibility(View.GONE);
        } else if (statusOfLevel == DOWN) {
            downTipsContainer.setVisibility(View.VISIBLE);
            downTipsTitle.setText(getString(R.string.level, GameConvertHelper.getPassedLevel(levelOfGame) + 1));
            upTipsContainer.setVisibility(View.GONE);
        } else {
            upTipsContainer.setVisibility(View.GONE);
            downTipsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_gamelevel_back) {
            StatHelper.trackLevelPage("click", "back", String.valueOf(levelOfGame));
            finish();
        } else if (vid == R.id.btn_strength) {
            StatHelper.trackLevelPage("click", "vit", String.valueOf(levelOfGame));
            // The service is looked up by route string, and a null result is skipped without
            // error; the strength service below is handled the same way.
            ISoundEffectService service1 = (ISoundEffectService)
                    ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (service1 != null) {
                service1.play(8, 0L);
            }

            IStrengthService service = (IStrengthService)
                    ServiceRouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
            if (service != null) {
                service.showStrengthDialog(GameLevelActivity.this);
            }
        } else if (vid == R.id.up_tips_action || vid == R.id.down_tips_action) {
            // Stops any fling first, so the list is not carried away from the position
            // refreshLevels scrolls to.
            levelList.stopScroll();
            refreshLevels();
        }
    }

    public void refreshLevels() {
        isModified = false;

        int maxLevel = GameConvertHelper.getMaxGameLevel(levelOfGame);
        int passedLevel = GameConvertHelper.getPassedLevel(levelOfGame);
        if (levelAdapter == null) {
            levelAdapter = new LevelAdapter(this, maxLevel, passedLevel, levelOfGame);
            levelList.setAdapter(levelAdapter);
        } else {
            levelAdapter.updateData(maxLevel, passedLevel, levelOfGame);
        }
        // 13 levels per list item
        targetPosition = passedLevel / 13;
        // One level step is 112/720 of the screen width, for example 168 px on a 1080 px wide
        // screen.
        int widthPixels = DensityUtils.getDisplayMetrics(ContextHolder.getAppContext()).widthPixels * 112 / 720;
        int heightPixels = DensityUtils.getDisplayMetrics(ContextHolder.getAppContext()).heightPixels;
        // For passedLevel 30: targetPosition is 2 and 30 % 13 is 4, so with a 168 px step
        // scrollHeight is (int)(4 * 168 * 1.8) = 1209. Row 2 is then placed heightPixels / 2 -
        // 1209 px from the list edge, which moves the next level toward mid-screen.
        int scrollHeight = (int) (passedLevel % 13 * widthPixels * 1.8F);
        ((LinearLayoutManager) (levelList.getLayoutManager())).scrollToPositionWithOffset(targetPosition, heightPixels / 2 - scrollHeight);

        // Posted so it runs after the layout that follows the scroll; before that,
        // findViewByPosition may not have the target row yet.
        levelList.post(() -> {
            // Middle pass level location
            ViewGroup viewGroup = (ViewGroup) layoutManager.findViewByPosition(targetPosition);
            // If the row is still not laid out, targetOffset, scrollY and the tips keep their
            // previous values.
            if (viewGroup == null) {
                return;
            }
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof LevelItemView) {
                    LevelItemView levelItemView = (LevelItemView) viewGroup.getChildAt(i);
                    // Looks for the child showing passedLevel + 1. If no child matches, nothing is
                    // recorded.
                    if (levelItemView.getLevel() == passedLevel + 1) {
                        levelItemView.getLocationOnScreen(pos);

                        // 84 dp in pixels; at density 3 this is 252, so a level at screen y 1000
                        // gives targetOffset 748.
                        int topOffset = (int) (DensityUtils.getDisplayMetrics(ContextHolder.getAppContext()).density * 84);
                        // Screen y of that level minus 84 dp. Scroll distance is measured from
                        // here, which is why scrollY is reset with it.
                        targetOffset = pos[1] - topOffset;
                        scrollY = 0;
                        statusOfLevel = IN_VISIBLE;
                        updateTipsVisibility();
                        break;
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(LevelPassEvent event) {
        // Only sets the flag; the rebuild waits for onResume.
        isModified = true;
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // scrollY is reset to 0 only inside refreshLevels' posted block, so it measures
            // movement from the recorded point.
            scrollY += dy;
            // Scrolled more than 130 dp past the target point, so the current level is above the
            // screen.
            if (scrollY > targetOffset + (int) (DensityUtils.getDisplayMetrics(ContextHolder.getAppContext()).density * 130)) {
                statusOfLevel = UP;
                updateTipsVisibility();
            } else if (-scrollY > recyclerView.getHeight() - targetOffset) {
                statusOfLevel = DOWN;
                updateTipsVisibility();
            } else {
                statusOfLevel = IN_VISIBLE;
                updateTipsVisibility();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds only if a level was passed since the last refresh.
        if (isModified) {
            refreshLevels();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (userInfoViewModel != null) {
            // Sets isPlayAni on the view model; the strength observer opens the animation only
            // when an emitted wrapper has isPlayAni set.
            userInfoViewModel.setIsPlayAni(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userInfoViewModel != null) {
            // Same call as in onStart, with the same null check on the view model.
            userInfoViewModel.setIsPlayAni(true);
        }
    }
}
