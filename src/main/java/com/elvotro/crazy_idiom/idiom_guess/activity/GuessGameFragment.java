/*
 * Runs one picture-guessing level: a picture is shown, the player fills four blanks from a grid of
 * character options, and each character and then the whole idiom is checked. GuessGameViewModel
 * does the loading and checking and reports back through the LiveData observers registered in
 * initViewModel, which drive the blank buttons, the option grid and the image area. Player taps
 * reach the model through onClick, onCheckedChanged and the grid item listener, and the checked
 * button of the blank RadioGroup marks where the next chosen character goes. A pass either hands
 * over to the next mixed-mode game or shows an optional red packet dialog and then the success
 * screen, depending on AppHelper.isAlwaysEnabled(). Setup must run as initView, initViewModel,
 * then handleIntent, and onDestroy undoes the listeners, callbacks and animation set up along the
 * way.
 */
package com.elvotro.crazy_idiom.idiom_guess.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import fenvinix.ServiceRouter;
import fenvinix.RoundedCornersTransformation;
import fenvinix.R;
import fenvinix.OptionAdapter;
import fenvinix.PicInfo;
import fenvinix.StatHelper;
import fenvinix.ConfigItem;
import fenvinix.GameConvertHelper;
import fenvinix.AnswerStore;
import fenvinix.AdCallbackAdapter;
import fenvinix.LevelPassEvent;
import fenvinix.LogManager;
import fenvinix.AppHelper;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvotro.crazy_idiom.idiom_guess.model.GuessGameViewModel;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.DpUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.dialog.RedPackageDialog;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.RedBagCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.image_loader.ImageLoader;
import com.qihoo360.widget.view.GradientStrokeRadioButton;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

public class GuessGameFragment extends BaseExportFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResultCallback<Float> {

    private static final String TAG = GuessGameActivity.class.getSimpleName();

    private View rootView;
    /**
     * Level within the picture game; it is used to start levels, to pick red packet levels and is
     * saved as the passed level.
     */
    private int currentLevel;
    /**
     * Only set in mixed mode, where it is the overall mixture level shown in the title and stored
     * as mixture progress.
     */
    private int levelNumber;
    private ImageView idiomImageView;
    private TextView levelTitleText;
    private RadioGroup blankRadioGroup;
    private GradientStrokeRadioButton blankOneButton;
    private GradientStrokeRadioButton blankTwoButton;
    private GradientStrokeRadioButton blankThreeButton;
    private GradientStrokeRadioButton blankFourButton;
    private Button blankClearButton;
    private GridView answerGridView;
    private TextView decoupleCountText;
    private ImageView decoupleAdView;
    private TextView hintCountText;
    private ImageView hintAdView;
    private Button refreshButton;
    private AnswerComboLayout comboLayout;
    private OptionAdapter answerAdapter;
    /**
     * Built only in initButton on red packet levels; when it is null, a pass skips straight to the
     * success screen.
     */
    private RedPackageDialog redPacketDialog;

    /**
     * Main-thread handler for the delayed board reset after a wrong idiom; its pending posts are
     * removed in onDestroy.
     */
    private Handler handler = new Handler();
    private IStrengthService strengthService;
    private ISoundEffectService soundEffectService;
    private CloudConfigService cloudConfigService;
    private ICashService cashService;
    private Animation rotateAnimation;

    /**
     * Last URL received from the model; reused by the refresh button and passed on to the success
     * screen.
     */
    private String imageUrl;
    /**
     * Set to 1 after the model reports a network failure (an Integer result) and to 2 after it
     * reports null data; refresh re-requests the picture for either value, and otherwise reloads
     * imageUrl with Glide.
     */
    private int loadErrorType;
    private ImageView loadingImageView;
    private LinearLayout loadErrorArea;
    private TextView loadText;

    private GuessGameViewModel viewModel;

    /**
     * Set once every blank holds a character; while it is true, grid taps add nothing.
     */
    private boolean allBlanksFilled;

    /**
     * 随机选择其中一个空位放红包 0、1、2、3
     */
    private int redPacketBlankIndex = -1;

    /**
     * Asynchronous load of the marquee animation asset; its listener is removed in onDestroy.
     */
    private LottieTask<LottieComposition> lottieTask;
    private LottieListener<LottieComposition> lottieCompositionResult;
    private LottieDrawable lottieDrawable;
    /**
     * 80 dp in pixels, for example 240 at density 3, so a 240-pixel-wide blank gives the animation
     * a scale of 1.0 in setRadioButtonAnimation.
     */
    private float blankWidthScale;
    private IGoldCoinService goldCoinService;

    /**
     * Wraps the launching Intent in the arguments Bundle, so onViewCreated can read the level and
     * flags from it, also when the fragment is recreated.
     */
    public static GuessGameFragment getInstance(Intent intent){
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent",intent);
        GuessGameFragment guessGameFragment = new GuessGameFragment();
        guessGameFragment.setArguments(bundle);
        return guessGameFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and much of initView depend on AppHelper.isAlwaysEnabled(). Both layouts must
        // provide the IDs that initView looks up.
        if(AppHelper.isAlwaysEnabled()){
            rootView = inflater.inflate(R.layout.activity_mixture_guess_game, container, false);
        } else{
            rootView = inflater.inflate(R.layout.activity_guess_game, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivBg = rootView.findViewById(R.id.background_img);
        // In mixed mode inside the answer app the background is set on the activity instead of
        // this fragment's own image view.
        if(AppHelper.isAlwaysEnabled()){
            if(AppHelper.isAnswerApp()) {
                ImageLoader.loadBackground(getActivity(), R.drawable.mixture_game_bg);
            } else {
                ImageLoader.load(this, ivBg, R.drawable.mixture_game_bg);
            }
        } else {
            ImageLoader.load(this, ivBg, R.drawable.mixture_game_bg);
        }
        StatHelper.trackKeyBehavior("start_game", "user_action2", "return");
        StatHelper.trackIdiomPicture("show", "idiom_picture");
        // The views must exist before the observers in initViewModel touch them, and handleIntent
        // runs last and posts startLevel, so the model starts work only after views and observers
        // are in place.
        initView();
        initViewModel(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            Intent intent = bundle.getParcelable("intent");
            if(intent != null){
                handleIntent(intent, savedInstanceState);
            }
        }

    }

    /**
     * Lazily creates the model scoped to this fragment through ViewModelProviders, so later calls
     * return the same instance and it is kept across configuration changes.
     */
    private GuessGameViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(getViewModelClass());
        }
        return viewModel;
    }

    protected Class<GuessGameViewModel> getViewModelClass() {
        return GuessGameViewModel.class;
    }

    /**
     * The factory takes the Application from the hosting activity, so this must run while the
     * fragment is attached.
     */
    protected ViewModelProvider.Factory getViewModelFactory() {
        return new GuessGameViewModel.ViewModelFactory(getActivity().getApplication());
    }

    /**
     * Looks up views from whichever layout was inflated, wires this fragment as click and check
     * listener, sets the mode-specific visibility, fetches services by route and fills in the free
     * hint and decouple counts.
     */
    private void initView() {
        idiomImageView = rootView.findViewById(R.id.idiom_img);
        blankRadioGroup = rootView.findViewById(R.id.idiom_blank);
        answerGridView = rootView.findViewById(R.id.answerPanel);
        blankOneButton = rootView.findViewById(R.id.blank_one);
        blankTwoButton = rootView.findViewById(R.id.blank_two);
        blankThreeButton = rootView.findViewById(R.id.blank_three);
        blankFourButton = rootView.findViewById(R.id.blank_four);
        refreshButton = rootView.findViewById(R.id.ib_refresh);
        loadingImageView = rootView.findViewById(R.id.idiom_img_error);
        loadErrorArea = rootView.findViewById(R.id.load_error_area);
        loadText = rootView.findViewById(R.id.load_text);
        levelTitleText = rootView.findViewById(R.id.level_title);
        decoupleCountText = rootView.findViewById(R.id.decouple_count);
        hintCountText = rootView.findViewById(R.id.hint_count);
        decoupleAdView = rootView.findViewById(R.id.decouple_ad);
        hintAdView = rootView.findViewById(R.id.hint_ad);
        blankClearButton = rootView.findViewById(R.id.blank_clear);
        // The clear button stays hidden until at least one blank holds a character (see
        // onCheckedChanged and onRadioGroupItemClick).
        blankClearButton.setVisibility(View.GONE);
        blankClearButton.setOnClickListener(this);
        blankOneButton.setOnClickListener(this);
        blankTwoButton.setOnClickListener(this);
        blankThreeButton.setOnClickListener(this);
        blankFourButton.setOnClickListener(this);
        // Item taps go through onGridViewItemClick, which may stop for a privacy prompt before
        // reaching onItemClick.
        answerGridView.setOnItemClickListener((parent, view, position, id) -> onGridViewItemClick(parent, view, position, id));
        blankRadioGroup.setOnCheckedChangeListener(this);
        refreshButton.setOnClickListener(this);
        ImageView ivBack = rootView.findViewById(R.id.back);
        ImageView ivHome = rootView.findViewById(R.id.home);
        ViewGroup vgBack = rootView.findViewById(R.id.view_group_back);
        ViewGroup decoupleLayout = rootView.findViewById(R.id.decouple_area);
        ViewGroup hintLayout = rootView.findViewById(R.id.hint_area);
        ViewGroup answerLayout = rootView.findViewById(R.id.answer_area);
        RedPackageNumView viewRedPackageNum = rootView.findViewById(R.id.red_package_num_view);
        decoupleLayout.setOnClickListener(this);
        hintLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        // Mixed mode shows a combo strip and a shared title but no back, home, decouple area or
        // red packet count; standalone mode shows those and hides the view_group_back button.
        if(AppHelper.isAlwaysEnabled()){
            comboLayout = rootView.findViewById(R.id.view_group_comb);
            comboLayout.setGameType(2);
            // Reports whether a combo is active when the combo view is tapped.
            comboLayout.setClickComboViewListener(() -> {
                AnswerGameBean answerGameBean = new AnswerGameBean();
                StatHelper.trackIdiomPictureAttr("click", "red_envelope", answerGameBean.getComboOkCount() > 0 ? "1" : "0");
            });
            ivBack.setVisibility(View.GONE);
            ivHome.setVisibility(View.GONE);
            decoupleLayout.setVisibility(View.GONE);
            viewRedPackageNum.setVisibility(View.GONE);
            GameTitleLayout gameTitleLayout = rootView.findViewById(R.id.game_title_layout);
            gameTitleLayout.setGameType(2);
        } else{
            ivBack.setVisibility(View.VISIBLE);
            ivHome.setVisibility(View.VISIBLE);
            decoupleLayout.setVisibility(View.VISIBLE);
            vgBack.setVisibility(View.GONE);
            ivBack.setOnClickListener(this);
            ivHome.setOnClickListener(this);
            viewRedPackageNum.setVisibility(View.VISIBLE);
        }

        initLottieAnimation();
        // Services are looked up by route path and may come back null, so every later use checks
        // for null.
        strengthService = (IStrengthService) ServiceRouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        soundEffectService = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        cloudConfigService = (CloudConfigService) ServiceRouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        cashService = (ICashService) ServiceRouter.getInstance().build("/cash/ICashService").navigation();
        // 设置加载动画
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotaterepeat);
        // The linear interpolator makes the loading spinner turn at a steady rate.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        initDecoupleAndHintCount();
        goldCoinService = (IGoldCoinService) ServiceRouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // Registered so this fragment receives onResult calls; removed again in onDestroy.
        if (goldCoinService != null) {
            goldCoinService.addWithdrawalProgressCallback(this);
        }
    }

    /**
     * Starts loading the marquee animation from assets; once loaded, the listener sets it on the
     * shared drawable and plays it in an endless loop.
     */
    private void initLottieAnimation() {
        lottieDrawable = new LottieDrawable();
        lottieTask = LottieCompositionFactory.fromAsset(getContext(), "marquee_select.json");
        blankWidthScale = 80 * DpUtils.getDensity();
        lottieCompositionResult = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                applyComposition(result);
            }

            public void applyComposition(LottieComposition composition) {
                lottieDrawable.setComposition(composition);
                // 设置循环次数
                lottieDrawable.setRepeatCount(LottieDrawable.INFINITE);
                lottieDrawable.playAnimation();
            }
        };
        lottieTask.addListener(lottieCompositionResult);
        // Posting waits until the blanks are laid out, so getWidth returns the real width;
        // initButton then sets up the blanks for the first time.
        blankOneButton.post(() -> {
            if (LogUtils.isDebug()) LogUtils.debug(TAG, "initLottieAnimation:mBlankOne.post");
            // This scale is the width in dp, for example 240 px at density 3 gives 80;
            // setRadioButtonAnimation sets its own scale each time it runs.
            lottieDrawable.setScale(blankOneButton.getWidth() / DpUtils.getDensity());
            initButton();
        });
    }

    /**
     * Connects each model LiveData to the view code; all observers are bound to this fragment's
     * lifecycle.
     */
    private void initViewModel(Bundle savedInstanceState) {
        viewModel = getViewModel();
        viewModel.getResult().observe(this, data -> {
            // Null data means the model had no picture; on every third such result the level is
            // skipped through loadNextLevel and the count starts again.
            if (data == null) {
                LogUtils.info(TAG, "data==null");
                imageLoadError(true);
                loadErrorType = 2;
                nullDataRetryCount++;
                if(nullDataRetryCount >= 3){
                    StatHelper.trackLoadPic();
                    viewModel.loadNextLevel(currentLevel);
                    nullDataRetryCount = 0;
                }
            } else {
                // A Bitmap is a local picture shown directly, a String is a remote URL loaded by
                // Glide, and an Integer marks a network failure.
                if (data instanceof Bitmap) {//支持本地
                    LogUtils.debug(TAG, "initViewModel:加载本地图片");
                    idiomImageView.setImageBitmap((Bitmap) data);
                    imageLoadError(false);
                } else if (data instanceof String) {
                    imageUrl = (String) data;
                    glideLoadImage(imageUrl);
                } else if (data instanceof Integer) {
                    LogUtils.info(TAG, "网络原因导致失败");
                    imageLoadError(true);
                    loadErrorType = 1;
                } else {
                    if (LogUtils.isDebug()) LogUtils.warn(TAG, "initViewModel: [savedInstanceState]", new Throwable());
                }
            }

        });
        viewModel.getOptionData().observe(this, result -> {
            // The adapter is created once and only refreshed on later emissions, so grid positions
            // stay tied to the same adapter.
            if (answerAdapter == null) {
                answerAdapter = new OptionAdapter();
            }
            answerAdapter.update(result.getData());
            if (answerGridView.getAdapter() == null) {
                answerGridView.setAdapter(answerAdapter);
            }
            // The answer area stays hidden until the first option set arrives.
            rootView.findViewById(R.id.answer_area).setVisibility(View.VISIBLE);
        });
        // selectedCell carries the option just chosen for the checked blank; charResult is the
        // verdict on the whole idiom.
        viewModel.getSelectedCell().observe(this, this::blankTextChanged);
        viewModel.getCharResult().observe(this, this::changeBlankAreaBackground);
        // A hint arrives as a grid position in its level field and goes through onItemClick, so
        // the same checks as a tap apply.
        viewModel.getHintCell().observe(this, input -> {
            if (input != null) {
                onItemClick(input.level);
            }
        });
        // currentLevel is raised before startLevel so the model loads the following level, then
        // the blanks are reset.
        viewModel.getNextLevel().observe(this, input -> {
            currentLevel++;
            viewModel.startLevel(currentLevel, getActivity());
            initButton();
        });
        // indexedResult is the verdict on a single character.
        viewModel.getIndexedResult().observe(this, this::handleSingleWordState);
    }

    @SuppressLint("ResourceAsColor")
    private void initButton() {
        // Empties every blank, restores its selector and index and checks the first one, which
        // fires onCheckedChanged; on red packet levels it also marks one blank with a red packet.
        if (LogUtils.isDebug()) LogUtils.debug(TAG, "initButton: []");
        for (int i = 0; i < blankRadioGroup.getChildCount(); i++) {
            GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankRadioGroup.getChildAt(i);
            button.setSelector(R.drawable.bg_idiom_guess_selector);
            button.setText("");
            button.setIndex(i);
            // Checking the first blank makes it the target for the next chosen character.
            if (i == 0) {
                button.setChecked(true);
            }
        }
        // Red packets appear only in standalone mode with cash rewards on, on level 1 and every
        // multiple of 5 (5, 10, 15 and so on).
        if (!AppHelper.isAlwaysEnabled() && cashService != null && cashService.isCashRewardEnabled()) {
            if (currentLevel % 5 == 0 || currentLevel == 1) {
                // Math.random() lies in [0, 1), so this gives 0 to 3; the index is picked once and
                // kept for later red packet levels.
                if (redPacketBlankIndex == -1) {
                    redPacketBlankIndex = (int) (0 + Math.random() * (3 - 0 + 1));
                }
                switch (redPacketBlankIndex) {
                    // The first blank is checked at this point, so it gets the playing marquee
                    // animation, while the other blanks show a static red packet icon.
                    case 0:
                        blankOneButton.setDrawImg(true);
                        setRadioButtonAnimation(blankOneButton);
                        break;
                    case 1:
                        blankTwoButton.setDrawImg(true);
                        blankTwoButton.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                        break;
                    case 2:
                        blankThreeButton.setDrawImg(true);
                        blankThreeButton.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                        break;
                    case 3:
                        blankFourButton.setDrawImg(true);
                        blankFourButton.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                        break;
                    default:
                        break;
                }
                // The separate red packet view stays hidden until the marked blank is filled (see
                // onCheckedChanged).
                rootView.findViewById(R.id.red_packet).setVisibility(View.GONE);
                // The third argument is 1 only on levels 1, 5 and 10; level 15, for example,
                // passes 0.
                redPacketDialog = new RedPackageDialog(getActivity(), 1, (currentLevel == 1 || currentLevel == 5 || currentLevel == 10) ? 1 : 0, currentLevel);
            }
        }
        // A reset board is empty, so grid taps are allowed again and the clear button is hidden.
        allBlanksFilled = false;
        blankClearButton.setVisibility(View.GONE);
    }

    /**
     * Reads the level to play and sets the title before starting it; mixed mode takes the level
     * from stored progress and ignores the LEVEL extra.
     */
    protected void handleIntent(Intent intent, Bundle savedInstanceState){
        if(AppHelper.isAlwaysEnabled()) {
            // Progress is read for game type 2, the type this file uses for this game; with 7
            // levels passed, level 8 is played, while levelNumber counts progress across all mixed
            // games.
            currentLevel = GameConvertHelper.getPassedLevel(2) + 1;
            levelNumber = AnswerStore.getMixturePassedLevel() + 1;
            AnswerStore.preLoadAdByLevel(getActivity(), levelNumber);
            levelTitleText.setText("第" + levelNumber + "关");
            AnswerGameBean answerGameBean = new AnswerGameBean();
            answerGameBean.checkCombo();
            // A positive value sends the player to the home screen with a reward for game type 2.
            int requestCode = intent.getIntExtra("key_show_game_success_dialog", -1);
            if(requestCode > 0){
                AnswerStore.openHomeWithReward(getActivity(), 2);
            }
        } else{
            // Standalone mode takes the level from the caller, 0 if the extra is missing.
            currentLevel = intent.getIntExtra("LEVEL", 0);
            levelTitleText.setText("第" + currentLevel + "关");
        }
        // Posting defers startLevel to after the current main-thread message, so it runs once
        // onViewCreated has finished.
        new Handler().post(() -> getViewModel().startLevel(currentLevel, getActivity()));
    }

    /**
     * Both counts default to 2 when never stored; a count above zero shows the number, and zero or
     * less swaps in the ad icon, meaning the next use is paid for with a video.
     */
    private void initDecoupleAndHintCount(){
        int decoupleCount = (int)PreferenceUtils.get("sp_guess_game_decouple_count", 2);
        int hintCount = (int)PreferenceUtils.get("sp_guess_game_hint_count", 2);
        if (decoupleCount > 0) {
            decoupleCountText.setVisibility(View.VISIBLE);
            decoupleAdView.setVisibility(View.GONE);
            decoupleCountText.setText(String.valueOf(decoupleCount));
        } else {
            decoupleCountText.setVisibility(View.GONE);
            decoupleAdView.setVisibility(View.VISIBLE);
        }
        if (hintCount > 0) {
            hintCountText.setVisibility(View.VISIBLE);
            hintAdView.setVisibility(View.GONE);
            hintCountText.setText(String.valueOf(hintCount));
        } else {
            hintCountText.setVisibility(View.GONE);
            hintAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failed non-network Glide loads; the third one skips the level.
     */
    private int glideRetryCount;
    /**
     * Null picture results from the model; the third one skips the level.
     */
    private int nullDataRetryCount;

    /**
     * Shows the spinner, then loads the URL into the picture view with rounded corners, no memory
     * cache and the source kept on disk, posting both listener outcomes to the main thread.
     */
    private void glideLoadImage(String url) {
        LogUtils.info(TAG, "glideLoadImage:图片url:" + url);
        startImageAnimation();
        DrawableTypeRequest<String> glideRequestBuilder = Glide.with(getContext())
                .load(url);
        glideRequestBuilder
                .transform(new RoundedCornersTransformation(ContextHolder.getAppContext(), 8));
        glideRequestBuilder
                .skipMemoryCache(true);                //不加载内存缓存
        // Because the memory cache is skipped, every reload, including a refresh, goes back to the
        // disk cache or the network.
        glideRequestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        glideRequestBuilder
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Handling is posted so fragment state is checked on the main thread;
                        // returning false lets Glide go on with its own failure handling for the
                        // target.
                        HandlerUtils.postDelayed(() -> handleLoadException(e), 0);
                        LogUtils.info(TAG, "图片加载失败 :" + (e == null ? "" : e.toString()));
                        return false;
                    }

                    private void handleLoadException(Exception e){
                        // A detached fragment has no activity, and then nothing is touched.
                        if(getActivity() == null) {
                            LogUtils.info(TAG, "onException:图片加载失败 :getActivity为空" );
                            return;
                        }
                        // 网络请求原因加载失败,一直刷新
                        boolean needReload = false;
                        // Network failures do not count toward the retry limit, so the error view
                        // with refresh stays until the player retries.
                        if(e instanceof UnknownHostException || e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException){
                            LogUtils.info(TAG, "onException:图片加载失败 :网络原因,一直刷新");
                            GuessGameFragment.this.imageLoadError(true);
                            needReload = true;
                        } else {
                            // Any other failure counts; the first and second show the refresh
                            // view, and the third reports it, asks the model for the next level
                            // and resets the count.
                            glideRetryCount++;
                            if(glideRetryCount >= 3){
                                StatHelper.trackLoadPic();
                                viewModel.loadNextLevel(currentLevel);
                                glideRetryCount = 0;
                            } else{
                                needReload = true;
                            }
                        }
                        if(needReload){
                            LogUtils.info(TAG,"onException: 展示加载失败");
                            GuessGameFragment.this.imageLoadError(true);
                        }

                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Posted like the failure case; returning false lets Glide put the
                        // drawable into idiomImageView itself.
                        HandlerUtils.postDelayed(() -> handleResourceReady(isFirstResource,resource, isFromMemoryCache), 0);
                        return false;
                    }

                    private void handleResourceReady(boolean isFirstResource,GlideDrawable bitmap, boolean isFromMemoryCache){
                        if(getActivity() == null) {
                            LogUtils.info(TAG, "onResourceReady:图片加载失败 :getActivity为空" );
                            return;
                        }
                        LogUtils.info(TAG, isFirstResource + "==" +bitmap.getState() + "图片加载成功  是否是缓存:" + isFromMemoryCache);
                        // A success resets the failure count, so only failures in a row add up to
                        // a skip.
                        glideRetryCount = 0;
                        GuessGameFragment.this.imageLoadError(false);
                    }
                });
        glideRequestBuilder
                .into(idiomImageView);
    }

    /**
     * Hides the picture and shows the spinning loading image with its text; imageLoadError stops
     * the spin.
     */
    private void startImageAnimation(){
        idiomImageView.setVisibility(View.GONE);
        loadingImageView.setImageResource(R.drawable.image_loading);
        loadErrorArea.setVisibility(View.VISIBLE);
        loadText.setVisibility(View.VISIBLE);
        loadText.setText("图片加载中…");
        refreshButton.setVisibility(View.GONE);
        loadingImageView.startAnimation(rotateAnimation);
    }

    private void stopImageAnimation(){
        loadingImageView.clearAnimation();
    }

    /**
     * 图片加载失败
     * @param error
     */
    private void imageLoadError(boolean error){
        // Stops the spinner, then shows either the failure view with its refresh button or the
        // loaded picture.
        stopImageAnimation();
        if(error){
            loadErrorArea.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            idiomImageView.setVisibility(View.GONE);
            loadText.setText("图片加载失败,点击按钮刷新一下吧~");
            loadingImageView.setImageResource(R.drawable.image_load_error);
        } else{
            idiomImageView.setVisibility(View.VISIBLE);
            loadErrorArea.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the chosen option into the checked blank and tags the blank with the ConfigItem, so
     * clearing that blank later can give the option back.
     */
    private void blankTextChanged(ConfigItem configItem) {
        GradientStrokeRadioButton checkedRadioButton = (GradientStrokeRadioButton) findViewById(blankRadioGroup.getCheckedRadioButtonId());
        // With no blank checked there is nowhere to put the option, and the choice is dropped.
        if (checkedRadioButton != null) {
            checkedRadioButton.setText(configItem.title);
            checkedRadioButton.setTag(configItem);
            estimateBlankAreaFilled(checkedRadioButton);
        }
    }

    /**
     * If the blank now holds text, all blanks are unchecked and the model checks that character at
     * the blank's index; the verdict comes back through indexedResult.
     */
    private void estimateBlankAreaFilled(GradientStrokeRadioButton checkedRadioButton) {
        if (checkedRadioButton.hasText()) {
            blankRadioGroup.clearCheck();//放到下一个单词
            viewModel.checkCharAt(checkedRadioButton.getText().toString(), checkedRadioButton.getIndex());
        }
    }

    /**
     * 处理单个字回答时情况
     *
     * @param inputAnswerData
     */
    private void handleSingleWordState(PicInfo inputAnswerData) {
        // On a correct character the first empty blank is checked as the next target; for example,
        // with blanks two and four empty, blank two is checked and nothing is sent; with none
        // empty the four texts are joined in order and sent to checkChar.
        LogUtils.info(TAG, "handleSingleWordState-接收结果:" + inputAnswerData.ready);
        if (inputAnswerData.ready) {
            allBlanksFilled = true;
            for (int i = 0; i < blankRadioGroup.getChildCount(); i++) {
                GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankRadioGroup.getChildAt(i);
                if (!button.hasText()) {
                    button.setChecked(true);
                    allBlanksFilled = false;
                    break;
                }
            }
            if (allBlanksFilled) {
                LogUtils.info(TAG, "handleSingleWordState-答题完成");
                StringBuffer mergeWord = new StringBuffer();//记录得到当前回答答案
                for (int i = 0; i < blankRadioGroup.getChildCount(); i++) {
                    GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankRadioGroup.getChildAt(i);
                    mergeWord.append(button.getText());
                }
                // The verdict on the joined idiom arrives in changeBlankAreaBackground.
                viewModel.checkChar(mergeWord.toString());
            }
        } else {// 单字输入错误亦或者答案选错
            if (soundEffectService != null) {
                soundEffectService.play(16,0);
            }
            ToastUtils.show(ContextHolder.getAppContext(),"猜错了,再试一次吧");
            // For a wrong character the level field holds the blank index; a value outside the
            // range of blanks is ignored.
            int index = inputAnswerData.level;
            if (index >= 0 && index < blankRadioGroup.getChildCount()) {
                GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankRadioGroup.getChildAt(index);
                button.showResult(inputAnswerData.ready,new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The blank is reset 200 ms after its result animation ends, so the player
                        // sees the mark first.
                        HandlerUtils.postDelayed(() -> resetBlankAfterAnswer(inputAnswerData, button, index),200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Returns the matching options to the grid through showCellsMatching, empties
                    // the blank and checks it again so the next choice lands there.
                    private void resetBlankAfterAnswer(PicInfo inputAnswerData, GradientStrokeRadioButton button, int index){
                        viewModel.showCellsMatching(inputAnswerData.path);
                        button.setSelector(R.drawable.bg_idiom_guess_selector);
                        button.setText(null);
                        button.setTag(null);
                        button.setIndex(index);
                        button.setChecked(true);
                    }
                });
            }
        }
    }

    /**
     * Handles the verdict on the full idiom: a pass records progress and moves on, a miss resets
     * the board after 600 ms; both cases play a sound, show a toast and mark every blank with the
     * result.
     */
    private void changeBlankAreaBackground(PicInfo inputAnswerData) {
        if (LogUtils.isDebug()) LogUtils.debug(TAG, "changeBlankAreaBackground: [inputAnswerData]");
        int typeIndex;
        String message;
        if (inputAnswerData.ready) {
            // Removing the grid listener stops any further input once the level is passed.
            answerGridView.setOnItemClickListener(null);
            StatHelper.trackIdiomPicture("pass", "");
            StatHelper.trackEvent("_ZS_fkdcy_gg", "pass");
            typeIndex = 15;
            message = "恭喜您成功答对";
            // The stored passed level and the LevelPassEvent on the EventBus let other screens
            // react to the pass.
            PreferenceUtils.put("s_p_k_idiom_guess_passed_level", currentLevel);
            org.greenrobot.eventbus.EventBus.getDefault().post(new LevelPassEvent(currentLevel));
            allBlanksFilled = false;
            StatHelper.trackIdiomPicture("return", "screen_success_" + currentLevel);
            if(AppHelper.isAlwaysEnabled()){
                AnswerStore.updateLevelProgress(2, currentLevel);
                AnswerStore.setMixturePassedLevel(levelNumber);
                // The new-user report fires only when an entry time was stored and it falls on
                // today.
                long time = (long) PreferenceUtils.get("s_p_k_new_user_enter_app_time", 0L);
                if (time != 0 && DateUtils.isToday((long) PreferenceUtils.get("s_p_k_new_user_enter_app_time", 0L))) {
                    StatHelper.trackKeyBehavior("new_user_pass_game_that_day", "user_action13", "return");
                    LogManager.getInstance().report(13, String.valueOf(levelNumber));
                }
                // The next mixed game is picked for the level after the mixture progress just
                // saved.
                GameContainerFragment.nextGameFragment(AnswerStore.nextGameType(AnswerStore.getMixturePassedLevel() + 1), true, this);
                new AnswerGameBean().addCombo();// 添加连对统计
                StatHelper.trackGamePage("return", "screen_success_" + levelNumber, "idiom_picture");
            } else {
                // In standalone mode the red packet dialog, when present, leads to the success
                // screen.
                showRedPacketDialog();
            }
        } else {
            typeIndex = 16;
            message = "猜错了,再试一次吧";
            // The 600 ms delay lets the blanks show the wrong result before the options come back
            // and the board is rebuilt; onDestroy removes this post if it is still pending.
            handler.postDelayed(() -> {
                viewModel.showCellsMatching(inputAnswerData.path);
                initButton();
            }, 600);
        }
        if (soundEffectService != null) {
            soundEffectService.play(typeIndex,0);
        }
        ToastUtils.show(ContextHolder.getAppContext(),message);

        for (int i = 0; i < blankRadioGroup.getChildCount(); i++) {
            GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankRadioGroup.getChildAt(i);
            button.showResult(inputAnswerData.ready);
        }
    }

    /**
     * Passes the answers, the picture URL and the level to the container's success fragment for
     * game type 2.
     */
    private void jumpSuccessActivity() {
        LogUtils.debug("gameFlow", "猜图游戏: 闯关成功 ");
        GameAnswerData answerData = new GameAnswerData();
        answerData.setGameType(2);
        answerData.setAnswerList(viewModel.getAnswerOptions());
        answerData.setSingleAnswerUrl(imageUrl);
        answerData.setLevel(currentLevel);
        GameContainerFragment.jumpToSuccessFragment(this, answerData);
    }

    /**
     * 展示抽红包的dialog
     */
    private void showRedPacketDialog() {
        // Only red packet levels built a dialog in initButton; other levels go straight to the
        // success screen.
        if (redPacketDialog != null) {
            redPacketDialog.show();
            redPacketDialog.setCloseListener(new RedBagCallback() {
                @Override
                public void close() {
                    // Closing without claiming still moves on to the success screen.
                    startGameSuccessActivity();
                }

                @Override
                public void addRedSuccess(int type,boolean data) {
                    // Type 0 plays the receive animation first, and onActivityResult then opens
                    // the success screen.
                    if (type == 0) {
                        Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                        intent.putExtra("animation_type", 130);
                        startActivityForResult(intent,REQ_CODE_JUMP_TO_GAME_SUCCESS_PAGE);
                    } else {
                        startGameSuccessActivity();
                    }
                }

                @Override
                public void addRedFiled(int type,Exception exception) {

                }
            });
        } else {
            startGameSuccessActivity();
        }
    }

    /**
     * Request code for the receive animation activity, matched in onActivityResult.
     */
    private static final int REQ_CODE_JUMP_TO_GAME_SUCCESS_PAGE = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_JUMP_TO_GAME_SUCCESS_PAGE) {
            // OK and cancelled both lead on, so backing out of the animation does not stall the
            // player.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                startGameSuccessActivity();
            }
        }
    }

    /**
     * Routes to the success activity with the answer data and the level as combo level, with no
     * transition animation.
     */
    private void startGameSuccessActivity() {
        GameAnswerData answerData = new GameAnswerData();
        answerData.setGameType(2);
        answerData.setAnswerList(viewModel.getAnswerOptions());
        answerData.setSingleAnswerUrl(imageUrl);
        answerData.setLevel(currentLevel);
        LogUtils.info(TAG, "startGameSuccessActivity: " + currentLevel);
        ServiceRouter.getInstance().build("/idiom_solitaire/GameSuccessActivity")
                .withParcelable("ANSWER_DATA", answerData)
                .withInt("COMBO_LEVEL", currentLevel)
                .withTransition(0, 0)
                .navigation(getContext());
    }

    private void onGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.info(TAG, "id=" + id + "-----view=" + view);
        // When the privacy prompt is shown, the tap is consumed and no option is placed.
        ISplashService splashService = (ISplashService) ServiceRouter.getInstance().build("/splash/SplashServiceImp").navigation();
        if(splashService != null && splashService.showPrivacyIfNeeded((Activity) getContext())){
            return;
        }
        onItemClick(position);
    }

    /**
     * Hands the option at position to the model through updateCellState, but only when a blank is
     * checked, the option is not enabled and the blanks are not full.
     */
    private void onItemClick(int position) {
        if (findViewById(blankRadioGroup.getCheckedRadioButtonId()) != null) {
            AnswerStore.stopSpeech();
            // enabled marks an option already placed in a blank (onRadioGroupItemClick sets it
            // back to false when its blank is cleared), so placed options are ignored.
            if (!((ConfigItem)answerAdapter.getOptions().get(position)).enabled) {
                if (!allBlanksFilled) {//已经放满不再允许添加
                    if (soundEffectService != null) {
                        soundEffectService.play(2,0);
                    }
                    viewModel.updateCellState(position, true);
                }
            }
        }
    }

    /**
     * Plays a rewarded video, and only on completion does the model reveal the answer, posted to
     * the main thread; an ad error only reaches the base callback, so nothing is revealed.
     */
    private void onWatchAnswerClick() {
        AdSdkManager.getInstance().showAd(
                getActivity(),
                "idiom_guess_watch_answer",
                new AdCallbackAdapter() {
                    @Override
                    public void onAdComplete(AdInfo adInfo) {
                        super.onAdComplete(adInfo);
                        StatHelper.trackIdiomPicture("video_watched", "look_answer");
                        HandlerUtils.postDelayed(() -> revealAnswer(), 0);
                    }

                    private void revealAnswer(){
                        viewModel.revealMatchingCells();
                    }

                    @Override
                    public void onError(AdInfo adInfo, int code, String msg) {
                        super.onError(adInfo, code, msg);
                    }
                });
    }

    /**
     * Uses a free hint when any are left, else plays a video; either way the model fills the
     * checked blank through findCellForIndex, and on false a toast is shown and no hint is used.
     */
    private void onHintClick() {
        final GradientStrokeRadioButton button = rootView.findViewById(blankRadioGroup.getCheckedRadioButtonId());
        // A hint needs a checked blank; with none checked the tap does nothing.
        if (button == null) {
            return;
        }
        int hintCount = (int)PreferenceUtils.get("sp_guess_game_hint_count", 2);
        if(hintCount > 0){
            if(cloudConfigService != null){
                // The usage report is sent before the model is asked, so it goes out even when no
                // hint is placed.
                HashMap<String, Object> paramsMaps = new HashMap<>();
                paramsMaps.put("param_key", "tip_num");
                paramsMaps.put("param_value", 1);
                paramsMaps.put("game_type", 64);
                cloudConfigService.fetchWithParams(paramsMaps);
            }
            if (!viewModel.findCellForIndex(button.getIndex())) {
                ToastUtils.show(ContextHolder.getAppContext(), "请清空之后再进行提示");
            } else {
                // Only a successful hint uses up a count; 2 becomes 1 and is saved, and at 0 the
                // counter is swapped for the ad icon.
                hintCount--;
                PreferenceUtils.put("sp_guess_game_hint_count", hintCount);
            }
            if(hintCount <= 0){
                hintCountText.setVisibility(View.GONE);
                hintAdView.setVisibility(View.VISIBLE);
            } else{
                hintCountText.setVisibility(View.VISIBLE);
                hintAdView.setVisibility(View.GONE);
                hintCountText.setText(String.valueOf(hintCount));
            }
            return;
        } else {
            // Out of free hints the video is the cost, and the stored count is left as it is.
            AdSdkManager.getInstance().showAd(
                    getActivity(),
                    "idiom_guess_hint",
                    new AdCallbackAdapter() {
                        @Override
                        public void onAdComplete(AdInfo adInfo) {
                            super.onAdComplete(adInfo);
                            if (!viewModel.findCellForIndex(button.getIndex())) {
                                ToastUtils.show(ContextHolder.getAppContext(),"请清空之后再进行提示");
                            }
                        }
                    });
        }
    }

    /**
     * Same scheme as onHintClick: a free use hides wrong options through hideWrongCells and is
     * counted only when that returns true; out of free uses, a video pays for it.
     */
    private void onDecoupleClick() {
        int decoupleCount = (int)PreferenceUtils.get("sp_guess_game_decouple_count", 2);
        if(decoupleCount > 0){
            // Unlike the hint, the usage report is sent only after a successful hide.
            if (viewModel.hideWrongCells()) {
                if(cloudConfigService != null){
                    HashMap<String, Object> paramsMaps = new HashMap<>();
                    paramsMaps.put("param_key", "decouple_num");
                    paramsMaps.put("param_value", 1);
                    paramsMaps.put("game_type", 64);
                    cloudConfigService.fetchWithParams(paramsMaps);
                }
                decoupleCount--;
                PreferenceUtils.put("sp_guess_game_decouple_count", decoupleCount);
            }
            if(decoupleCount <= 0){
                decoupleCountText.setVisibility(View.GONE);
                decoupleAdView.setVisibility(View.VISIBLE);
            } else{
                decoupleCountText.setVisibility(View.VISIBLE);
                decoupleAdView.setVisibility(View.GONE);
                decoupleCountText.setText(String.valueOf(decoupleCount));
            }
            return;
        } else {
            AdSdkManager.getInstance().showAd(
                    getActivity(),
                    "idiom_guess_decouple",
                    new AdCallbackAdapter() {
                        @Override
                        public void onAdComplete(AdInfo adInfo) {
                            super.onAdComplete(adInfo);
                            viewModel.hideWrongCells();
                        }
                    });
        }
    }

    /**
     * Tapping a filled blank empties it and gives its option back; an empty blank only plays the
     * sound, and the check change itself is handled in onCheckedChanged.
     */
    private void onRadioGroupItemClick(View view) {
        if (soundEffectService != null) {
            soundEffectService.play(2,0);
        }
        GradientStrokeRadioButton button = (GradientStrokeRadioButton) view;
        if (!button.hasText()) {//默认空单词
            return;
        }
        button.setText("");//清空原有文字
        boolean hasFilledText = false;
        for (int i = 0; i < blankRadioGroup.getChildCount(); i++) {
            GradientStrokeRadioButton btn = (GradientStrokeRadioButton) blankRadioGroup.getChildAt(i);
            if (btn.hasText()) {
                hasFilledText = true;
                break;
            }
        }
        if (hasFilledText) {
            blankClearButton.setVisibility(View.VISIBLE);
        } else {
            blankClearButton.setVisibility(View.GONE);
        }
        Object configItem = view.getTag();
        // The tag is the ConfigItem set in blankTextChanged; marking it not enabled and telling
        // the model lets the option be chosen again, and the board is no longer full.
        if (configItem != null) {
            ((ConfigItem) configItem).enabled = false;
            allBlanksFilled = false;
            viewModel.updateCellState(((ConfigItem) configItem).level, allBlanksFilled);
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatch for every clickable view, by view id.
        int i = v.getId();
        // answer_area 查看答案
        if (i == R.id.answer_area) {//查看答案
            AnswerStore.stopSpeech();
            if(AppHelper.isAlwaysEnabled()){
                StatHelper.trackGamePage("click", "look_answer", "idiom_picture");
            }
            StatHelper.trackIdiomPicture("click", "look_answer");
            onWatchAnswerClick();
        } else if (i == R.id.back || i == R.id.view_group_back) {
            playButtonClickedSoundEffect();
            StatHelper.trackIdiomPicture("click", "back");
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        } else if (i == R.id.home) {
            playButtonClickedSoundEffect();
            StatHelper.trackIdiomPicture("click", "home");
            ServiceRouter.getInstance().build("/home_page/HomeActivity").navigation();
        } else if (i == blankOneButton.getId() || i == blankTwoButton.getId() || i == blankThreeButton.getId() || i == blankFourButton.getId()) {
            AnswerStore.stopSpeech();
            onRadioGroupItemClick(v);
        } else if (i == R.id.ib_refresh) {
            AnswerStore.stopSpeech();
            if(AppHelper.isAlwaysEnabled()){
                StatHelper.trackGamePage("click", "reload", "idiom_picture");
            }
            StatHelper.trackIdiomPicture("click", "reload");
            // Model-side failures (network 1, null data 2) need a new picture request; otherwise
            // the Glide load of the last URL is retried.
            if(loadErrorType == 1 || loadErrorType == 2){
                startImageAnimation();
                viewModel.requestLevelPicture(currentLevel);
            }else{
                glideLoadImage(imageUrl);
            }
        } else if (i == R.id.decouple_area) {
            StatHelper.trackIdiomPicture("click", "removal_term");
            onDecoupleClick();
        } else if (i == R.id.hint_area) {
            AnswerStore.stopSpeech();
            if(AppHelper.isAlwaysEnabled()){
                StatHelper.trackGamePage("click", "hint", "idiom_picture");
            }
            StatHelper.trackIdiomPicture("click", "hint");
            onHintClick();
        } else if (i == R.id.blank_clear) {
            AnswerStore.stopSpeech();
            if(AppHelper.isAlwaysEnabled()){
                StatHelper.trackGamePage("click", "empty", "idiom_picture");
            }
            StatHelper.trackIdiomPicture("click", "empty");
            // Clearing resets the model's cells and rebuilds the blanks, so every option returns.
            viewModel.resetCells();
            allBlanksFilled = false;
            initButton();
        }
    }

    /**
     * Static so it needs no instance; it looks the sound service up on each call.
     */
    public static void playButtonClickedSoundEffect() {
        ISoundEffectService soundEffectService = (ISoundEffectService) ServiceRouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.play(8,0);
        }
    }

    /**
     * Scales the shared marquee drawable to the blank width and puts it on the given blank; with a
     * null view, as when nothing is checked, only the scale changes. A 240 px blank at density 3
     * gives 240 / 240 = 1.0.
     */
    private void setRadioButtonAnimation(GradientStrokeRadioButton view) {
        lottieDrawable.setScale(blankOneButton.getWidth() / blankWidthScale);
        if(view != null){
            view.setSelector(R.drawable.bg_idiom_guess_unselected);
            view.setButtonDrawable(lottieDrawable);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Redraws every blank whenever the checked blank changes, including after clearCheck, when
        // no blank is checked.
        if(LogUtils.isDebug()) LogUtils.debug(TAG, "onCheckedChanged: [checkedId]" + checkedId);
        if (group.getId() == blankRadioGroup.getId()) {
            GradientStrokeRadioButton checkedRadioButton = null;
            boolean hasFilledText = false;
            for (int i = 0; i < blankRadioGroup.getChildCount(); i++) {
                GradientStrokeRadioButton radioButton = (GradientStrokeRadioButton) blankRadioGroup.getChildAt(i);
                // Every icon is cleared first, so only the rules below put a red packet or the
                // marquee back.
                radioButton.setButtonDrawable(null);//消除
                if (radioButton.isChecked()) {
                    checkedRadioButton = radioButton;
                } else {
                    if (radioButton.hasText()) {
                        radioButton.setSelector(R.drawable.bg_idiom_guess_filled_unselected);
                        // Filling the red packet blank reveals the separate red packet view.
                        if(radioButton.getIndex() == redPacketBlankIndex){
                            rootView.findViewById(R.id.red_packet).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty, unchecked red packet blank shows the static red packet icon.
                        if (radioButton.isDrawImg()) {//把红包放到btn上
                            radioButton.setBackgroundResource(R.drawable.bg_idiom_guess_unselected);
                            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                            rootView.findViewById(R.id.red_packet).setVisibility(View.GONE);
                        } else {
                            radioButton.setSelector(R.drawable.bg_idiom_guess_unselected);
                        }
                    }
                }
                if (radioButton.hasText()) {
                    hasFilledText = true;
                }
            }
            // The checked blank, if any, gets the marquee; with none checked this only rescales
            // it.
            setRadioButtonAnimation(checkedRadioButton);
            if (hasFilledText) {
                blankClearButton.setVisibility(View.VISIBLE);
            } else {
                blankClearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEnter() {
        // Called when this game becomes the shown one; mixed mode starts the page timer, and the
        // tip is spoken in both modes.
        super.onEnter();
        if (AppHelper.isAlwaysEnabled()) {
            StatHelper.startTimer("idiom_picture");
            StatHelper.trackGamePage("show", "game_page", "idiom_picture");
        }
        AnswerStore.speakDelayed(getString(R.string.idiom_guess_game_tip_speech));
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Ends page timing with no extra parameters and stops speech.
        StatHelper.startTimerWithParam("idiom_picture", null);
        AnswerStore.stopSpeech();
    }

    @Override
    public void startTTS() {
        // Replays the spoken tip on request.
        AnswerStore.speakDelayed(getString(R.string.idiom_guess_game_tip_speech));
    }

    /**
     * Stops speech 600 ms later rather than at once.
     */
    @Override
    public void stopTTS() {
        // 停止语音播放
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnswerStore.stopSpeech();
            }
        }, 600);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Tears down what setup created: the marquee animation and its load listener, pending
        // delayed resets, the model's registrations and the withdrawal callback.
        super.onDestroy();
        if(lottieDrawable != null) {
            if (lottieDrawable.isAnimating()) {
                lottieDrawable.cancelAnimation();
            }
            lottieDrawable.stop();
            lottieDrawable.clearComposition();
        }
        if (lottieTask != null) {
            lottieTask.removeListener(lottieCompositionResult);
            lottieCompositionResult = null;
            lottieTask = null;
        }
        // Drops a pending 600 ms board reset so it cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        viewModel.clearAndUnregister();
        soundEffectService = null;
        // Only a BitmapDrawable, as set by setImageBitmap for a local picture, is recycled here.
        if(idiomImageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable data = (BitmapDrawable) idiomImageView.getDrawable();
            if (data != null) {
                Bitmap recycledBitmap = data.getBitmap();
                if (recycledBitmap != null) {
                    recycledBitmap.recycle();
                }
            }
        }
        if (goldCoinService != null) {
            goldCoinService.removeWithdrawalProgressCallback(this);
        }
    }

    @Override
    public void onResult(int type, Exception e, Float coin) {
        return;
    }
}
