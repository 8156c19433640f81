/*
 * Base for single-ad cards. The binder-taking constructor inflates the subclass layout, optionally
 * wraps it in a container from the binder, and then binds views and data. Binding fills title,
 * source, creative text and logo, and hands click targets and view ids to the binder. While
 * attached, the card can follow activity lifecycle callbacks and release the ad once both the host
 * activity and any ad activity are gone. It also serves as the binder's download listener, turning
 * download states into button text.
 */
package com.sdk.ad.view.template.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvinix.DebugLog;
import fenvinix.DisplayUtils;

import com.qihoo.utils.ContextHolder;
import com.sdk.ad.AdSdk;
import com.sdk.ad.base.AdContextHelper;
import com.sdk.ad.base.bean.AdDetailConfig;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.page.AdDetailActivity;
import com.sdk.ad.view.template.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 广告组件模板基类
 * 处理进入广告Activity，后台等广告离开的生命周期回调，调用Binder相应的回调函数
 */
public abstract class BaseTemplate extends RelativeLayout implements IAdDownloadListener {

    protected FrameLayout mediaContainer;
    protected ImageView deleteButton;
    protected ImageView logoView;
    protected IAdStateListener listener;
    protected IAdDataBinder binder;
    /**
     * Cached from the binder at the start of bindData and null until then, which getAdLogoResNmae
     * guards against.
     */
    private INativeAd nativeAd;
    protected View contentView;
    private ViewGroup adContainer;
    protected TextView titleView;
    protected TextView sourceView;
    protected TextView downloadButton;
    /**
     * Filled by bindData and passed to binder.bindAction: the content view is the click target and
     * the download button, if present, is the download target.
     */
    private List<View> clickViews = new ArrayList<>();
    private List<View> downloadViews = new ArrayList<>();

    public BaseTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        // 使用宿主的Context创建View
        super(ContextHolder.getHostContext(), attrs, defStyleAttr);
    }

    public BaseTemplate(Context context) {
        this(context, null);
    }

    public BaseTemplate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * binder and listener must be assigned before initView, because inflating, binding and click
     * setup all read them.
     */
    public BaseTemplate(Context context, IAdDataBinder binder, IAdStateListener listener) {
        this(context);
        this.binder = binder;
        this.listener = listener;
        initView();
    }

    protected void initView() {
        // 获取广告ID，加载相应的广告模板
        View rootView = LayoutInflater.from(getResContent()).inflate(getLayoutId(), this, false);
        // When the binder returns a container, the inflated layout goes inside it and the
        // container becomes this view's child; otherwise the layout is added directly.
        adContainer = (ViewGroup) binder.getAdContainer(binder.getPluginContext(), 0);
        if (adContainer != null) {
            adContainer.addView(rootView);
            this.addView(adContainer);
        } else {
            this.addView(rootView);
        }
        contentView = rootView.findViewById(R.id.item_layout);
        // Layouts without an item_layout view use their root for padding and clicks.
        if (contentView == null) {
            contentView = rootView;
        }
        int padding = getResContent().getResources().getDimensionPixelOffset(R.dimen.card_padding_lr);
        int paddingTop = getResContent().getResources().getDimensionPixelOffset(R.dimen.card_padding_top);
        if (shouldApplyPadding()) {
            // When isLimitImgHeight is true, the right padding is 0 so content can reach the right
            // edge; the other sides keep the dimension values.
            contentView.setPadding(padding, paddingTop, binder.isLimitImgHeight() ? 0 : padding, paddingTop);
        }
        bindViews();
        bindData();
    }

    /**
     * 绑定各个View组件
     */
    protected void bindViews() {
        // An id missing from the subclass layout leaves its field null; most later steps check for
        // null and skip it.
        titleView = findViewById(R.id.ad_title);
        sourceView = findViewById(R.id.ad_source);
        downloadButton = findViewById(R.id.ad_download);
        deleteButton = findViewById(R.id.btn_delete);
        logoView = findViewById(R.id.ad_logo);

    }

    /**
     * 绑定数据，设置监听等操作
     */
    protected void bindData() {
        nativeAd = binder.getNativeAd();
        // 标题
        if (titleView != null) {
            titleView.setText(nativeAd.getDesc());
            if (binder.isDarkMode()) {
                titleView.setTextColor(getResources().getColor(R.color.white));
            }
        }
        // On narrow screens, where screenWidth() is 480 or less, titles get 13dp single-spaced
        // text. When a subclass has set mediaContainer, the media height becomes 146dp.
        if (DisplayUtils.screenWidth() <= 480) {
            if (titleView != null) {
                titleView.setLineSpacing(0, 1);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            if (mediaContainer != null) {
                ViewGroup.LayoutParams layoutParams = mediaContainer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = DisplayUtils.dpToPx(146);
                    mediaContainer.setLayoutParams(layoutParams);
                }
            }
        }

        // 广告来源
        if (sourceView != null) {
            String source = nativeAd.getAdSource();
            // An empty source shows the plain ad tag; otherwise the source is inserted into the
            // ad_source format string.
            if (TextUtils.isEmpty(source)) {
                source = getResources().getString(R.string.ad_tag);
            } else {
                source = String.format(Locale.getDefault(), getResources().getString(R.string.ad_source), source);
            }
            sourceView.setText(source);
        }
        refreshCreativeText();

        setAdLogo(logoView);

        // 设置点击响应的View
        clickViews.add(contentView);
        if (downloadButton != null) {
            downloadViews.add(downloadButton);
        }

        // Falls back to AdContextHelper when the view's context is not itself an Activity.
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : AdContextHelper.getActivity(getContext());
        // Gives the binder the layout id, the standard view ids, and the subclass main image and
        // media view ids (0 by default) so it can locate these views.
        AdDetailConfig config = new AdDetailConfig
                .Builder(getLayoutId())
                .setTitleId(R.id.ad_title)
                .setIconId(R.id.app_icon)
                .setSourceId(R.id.ad_source)
                .setLogoId(R.id.ad_logo)
                .setMainImageId(getMainImageId())
                .setMediaViewId(getMediaViewIdId())
                .setDownloadId(R.id.ad_download)
                .build();
        binder.binViewId(config);
        binder.bindAction(activity, this, clickViews, downloadViews, deleteButton, listener);
        // 落地页为应用详情的广告：点卡片先进广告详情页，在那里下载
        if (nativeAd.isAppLandingPage() && binder.getDetailBinder() != null) {
            // Set after bindAction so it replaces any click listener bindAction put on
            // contentView, since a view keeps only one. The card then opens AdDetailActivity,
            // passing this view's hashCode.
            contentView.setOnClickListener(v -> AdDetailActivity.startActivity(getContext(), binder, listener, hashCode()));
        }
        // Registered after bindAction; download callbacks write to downloadButton without a null
        // check, so templates without that button do not receive them.
        if (downloadButton != null) {
            binder.setAdDownloadListener(this);
        }
        
        // When shouldShowGdtLogo() is true, removeExtraImage also drops one extra image from the
        // binder's container.
        if (shouldShowGdtLogo()){
            removeExtraImage();
        }
    }

    private void refreshCreativeText() {
        String creativeText = nativeAd.getCreativeText();
        if (downloadButton != null) {
            if (!TextUtils.isEmpty(creativeText)) {
                downloadButton.setText(creativeText);
                downloadButton.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no creative text.
                downloadButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Returns an empty string before bindData has cached nativeAd.
     */
    public String getAdLogoResNmae(){
        String adLogoResName = "";
        if(nativeAd != null){
            adLogoResName = nativeAd.getAdLogoResName();
        }
        return adLogoResName;
    }

    private void setAdLogo(ImageView logoView) {
        String adLogoResName = nativeAd.getAdLogoResName();
        if (!TextUtils.isEmpty(adLogoResName) && logoView != null) {
            // The logo named gdt_ad_logo is left unset unless shouldShowGdtLogo() returns true.
            if (TextUtils.equals(adLogoResName, "gdt_ad_logo") && !shouldShowGdtLogo()) {
                return;
            }
            String pluginName = AdSdk.getEnvironment().getPluginName();
            int iconResId = getResContent().getResources().getIdentifier(pluginName + ":drawable/" + adLogoResName, null, null);
            // The size is applied before the drawable is checked, so it is set even when the logo
            // ends up GONE. It is read as width at index 0 and height at index 1.
            if (shouldSetLogoSize()) {
                ViewGroup.MarginLayoutParams vp = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
                int[] size = nativeAd.getAdLogoSize();
                vp.width = size[0];
                vp.height = size[1];
                logoView.setLayoutParams(vp);
            }

            if (iconResId != 0) {
                logoView.setImageResource(iconResId);
                logoView.setVisibility(VISIBLE);
            } else {
                logoView.setVisibility(GONE);
            }
        }
    }

    /**
     * 广告离开，回收广告资源
     */
    protected void releaseAd() {
        if (DebugLog.isDebug()) {
        DebugLog.log(BaseTemplate.this + " BaseTemplate getActivity releaseAd = " + hostActivity + ", mContext = " + getContext());
        }
        // Unregisters callbacks first so lifecycle events stop reaching this view. It then lets
        // the binder release the ad, detaches from any parent and drops the activity reference.
        unregisterLifecycle();
        binder.onReleaseAd();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        hostActivity = null;
    }

    /**
     * 广告恢复
     */
    protected void resumeAd(){
        binder.onResumedAd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each gain of window focus re-reads the creative text and resumes the ad through the
        // binder.
        if (hasWindowFocus) {
            refreshCreativeText();
            resumeAd();
        }
    }

    /**
     * adActivityShown is true from resume to destroy of an activity the binder calls its ad
     * activity. hostActivityDestroyed records that the host activity was destroyed and is cleared
     * if the host resumes.
     */
    boolean adActivityShown = false;
    boolean hostActivityDestroyed = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (binder.isRegisterAtyLifecycleCallback()) {
            // registerLifecycle must run first because it sets hostActivity, which the hook then
            // receives. If the host was missing or finishing, releaseAd has already set it to
            // null.
            registerLifecycle();
            AdSdk.getEnvironment().hookRootViewBase(hostActivity, BaseTemplate.this);
        }
        binder.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        if (DebugLog.isDebug()) {
            DebugLog.log(BaseTemplate.this + " BaseTemplate getActivity onDetachedFromWindow = " + hostActivity + ", mContext = " + getContext());
        }
    }

    private Activity hostActivity;

    public Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : AdContextHelper.getActivity(BaseTemplate.this);
    }

    /**
     * Unregistering before registering keeps one registration across repeated attaches; a missing
     * or finishing host activity releases the ad at once.
     */
    protected void registerLifecycle() {
        hostActivity = getActivity();
        if (hostActivity != null && !hostActivity.isFinishing()) {
            // The environment's host context must be an Application instance, or this cast throws
            // ClassCastException.
            Application application = (Application) AdSdk.getEnvironment().getHostContext();
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.log(BaseTemplate.this + " BaseTemplate getActivity isFinishing = " + hostActivity + ", mContext = " + getContext());
            }
            releaseAd();
        }
    }

    protected void unregisterLifecycle() {
        if (lifecycleCallbacks != null) {
            Application application = (Application) AdSdk.getEnvironment().getHostContext();
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (binder.isAdActivity(activity)) {
                adActivityShown = true;
            } else if (activity == hostActivity) {
                hostActivityDestroyed = false;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        // If the host is destroyed while the ad activity is open, hostActivityDestroyed becomes
        // true but the ad is kept. When the ad activity is later destroyed, adActivityShown turns
        // false and, since the host is gone, releaseAd runs.
        @Override
        public void onActivityDestroyed(Activity activity) {
            // 当离开的Activity是Host Activity时，判断是否有Ad Activity存在，有Ad Activity存在则不做任何事。
            // 若Ad Activity不存在，那么广告也跟着host activity销毁，进行页面回收
            if (binder.isAdActivity(activity)) {
                adActivityShown = false;
                if (hostActivityDestroyed) {
                    releaseAd();
                }
            } else if (activity == hostActivity) {
                hostActivityDestroyed = true;
                if (!adActivityShown) {
                    releaseAd();
                }
            }
        }
    };

    /**
     * Start and cancel both reset the button to the download label; continue shows the pause label
     * and pause shows the continue label.
     */
    @Override
    public void onDownloadStart(Bundle args) {
        downloadButton.setText(getResources().getText(R.string.btn_text_download));
    }

    @Override
    public void onDownloadProgress(int progress, Bundle args) {
        // Progress is shown as a percentage, e.g. 42 becomes "42%"; %% is the escaped percent
        // sign.
        downloadButton.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    public void onDownloadPaused(Bundle args) {
        downloadButton.setText(getResources().getText(R.string.btn_text_continue));
    }

    @Override
    public void onDownloadCanceled(Bundle args) {
        downloadButton.setText(getResources().getText(R.string.btn_text_download));
    }

    @Override
    public void onDownloadContinued(Bundle args) {
        downloadButton.setText(getResources().getText(R.string.btn_text_pause));
    }

    @Override
    public void onDownloadFailed(Bundle args) {
        downloadButton.setText(getResources().getText(R.string.btn_text_error));
    }

    @Override
    public void onDownloadFinished(Bundle args) {
        downloadButton.setText(getResources().getText(R.string.btn_text_complete));
    }

    @Override
    public void onApkInstalled(String packageName, Bundle args) {
        downloadButton.setText(getResources().getText(R.string.btn_text_open));
    }

    /**
     * 获取R资源的Context
     */
    public Context getResContent() {
        return AdSdk.getEnvironment().getResContext(getContext());
    }

    @Override
    public Resources getResources() {
        // Overridden so every getResources() call on this view, including those in bindData,
        // resolves through getResContent(), the same context the layouts are inflated from.
        return getResContent().getResources();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every touch release notifies the binder before normal touch handling; the default
            // handling's result is returned unchanged.
            binder.changeDownloadStatus();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取当前模板的Layout
     */
    protected abstract int getLayoutId();

    /**
     * Both default to 0 and go into AdDetailConfig; subclasses with a main image or media view
     * override them.
     */
    protected int getMainImageId() {
        return 0;
    }
    protected int getMediaViewIdId() {
        return 0;
    }

    protected int getImageWidth(){
        return 0;
    }

    protected void removeExtraImage(){
       // Needs at least two children. It removes only the first ImageView that is not app_icon and
       // then stops, so no index is skipped after a removal.
       if(adContainer != null && adContainer.getChildCount() > 1){
           for(int i = 0; i < adContainer.getChildCount(); i++){
               View child = adContainer.getChildAt(i);
               if(child instanceof ImageView && child.getId()!= R.id.app_icon){
                   adContainer.removeView(child);
                   break;
               }
           }
       }
    }

    /**
     * Default hooks: no gdt_ad_logo logo, padding applied in initView, and logo size set in
     * setAdLogo.
     */
    protected boolean shouldShowGdtLogo() {
        return false;
    }
    protected boolean shouldApplyPadding() {
        return true;
    }

    protected boolean shouldSetLogoSize() {
        return true;
    }

}
