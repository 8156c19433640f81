/*
 * Hosts one CrazyWebView2 inside a frame, with a thin progress bar and a LoadingView overlay, and
 * loads it lazily. The web view is only created and the URL loaded once the fragment has its view
 * and is visible, through onResume or setUserVisibleHint. Callbacks from the web view drive the
 * screen state. Progress of 90 or more reveals the page, while listed network errors show a
 * failure message and finish the activity. The URL comes from the "web_url" argument or from
 * setUrl, and activity results are passed to the web view's chrome client for file uploads.
 */
package com.qihoo360.crazyidiom.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import fenvinix.LoadingView;

import com.qihoo.utils.LogUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.ui.BaseStatFragment;

public class WebViewFragment2 extends BaseStatFragment implements View.OnClickListener {


    /**
     * When false, the error/loading view is created but not attached to the root layout.
     */
    public boolean showing = true;


    public void setShowing(boolean showing) {
        this.showing = showing;
    }
    /**
     * Set once the page reaches 90% progress or on a listed network error, and reset to false by
     * each loadCurrentUrl. It stops the reveal at 90 from running more than once per load.
     */
    private boolean errorReported = false;
    private String url;
    /**
     * Guards startLoading so the web view is created once. onDestroy resets it to false.
     */
    private boolean initialized = false;

    private CrazyWebView2 webView;

    /**
     * Before the web view exists, this only stores the URL, and startLoading loads it later. A
     * non-empty "web_url" argument read in onCreateView replaces it.
     */
    public void setUrl(String url) {
        this.url = url;
        loadCurrentUrl();
    }


    //进度条组件
    private ContentLoadingProgressBar progressBar;

    private FrameLayout rootLayout;


    //网页容器
    private FrameLayout webContainer;

    private ChromeListener chromeCallback;
    private WebErrorListener clientCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read on each view creation, so a non-empty "web_url" argument wins over a
        // URL set earlier.
        readArguments();

        rootLayout = new FrameLayout(getActivity());

        webContainer = new FrameLayout(getActivity());
        rootLayout.addView(webContainer,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Kept hidden until the page is ready; updateViewState shows it.
        webContainer.setVisibility(View.GONE);
        errorView = null;
        // After a view recreation, the existing web view is moved into the new container. It is
        // detached from its old parent first, because a view can only have one parent.
        if (webView != null) {
            ViewParent oldParent = webView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(webView);
            }
            webContainer.addView(webView);
            if (errorReported) {
                webContainer.setVisibility(View.VISIBLE);
            }
        }

        // The bar is 5 pixels tall, spans the width, and its maximum matches the 0 to 100 progress
        // values WebView reports.
        progressBar = new ContentLoadingProgressBar(container.getContext());

        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_h));
        progressBar.setMax(100);

        rootLayout.addView(progressBar,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5));


        return rootLayout;
    }

    public View createErrorView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new LoadingView(inflater.getContext());
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String arg = bundle.getString("web_url");
            if (!TextUtils.isEmpty(arg)) {
                this.url = arg;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Covers the case where the fragment is already visible when resumed. setUserVisibleHint
        // covers the case where it becomes visible later.
        if (getUserVisibleHint() && !initialized) {
            startLoading();
        }

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {


        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {

            // The view is removed from its parent before destroy so no layout still holds it.
            ViewParent viewParent = webView.getParent();
            if(viewParent!=null){
                LogUtils.log("CrazyIdiom","从父容器中移除WebView...");
                ((ViewGroup) viewParent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
            initialized = false;
        }

        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before onCreateView; startLoading then returns early because webContainer
        // is still null.
        if (isVisibleToUser && !initialized) {
            startLoading();
        }

    }

    protected void startLoading() {

        if (initialized) {
            return;
        }


        // Without a container there is nowhere to attach the web view, so initialized stays false
        // and a later call can retry.
        if (webContainer == null) {
            return;
        }

        initialized = true;
        createWebView();
        loadCurrentUrl();
    }

    private LoadingView errorView;

    private void addErrorView() {
        // The view is created on first use and reused afterwards. Taps on it reload the current
        // URL through onClick.
        errorView = (LoadingView) createErrorView(getLayoutInflater(), null, null);
        if(errorView!=null) {
            errorView.setOnClickListener(this);
            if(showing) {
                rootLayout.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void updateViewState(boolean showErrorView, boolean loadErrorOccurred) {

        if (getActivity() == null) {
            return;
        }

        // State (true, false) means a load is in progress: the overlay covers the page and the bar
        // is hidden.
        if (showErrorView && !loadErrorOccurred) {    //出现错误或者页面还没有加载出来
            if(errorView==null) {
                addErrorView();
            }
            errorView.setVisibility(showing?View.VISIBLE:View.INVISIBLE);
            webContainer.setVisibility(View.INVISIBLE);
            if(errorView!=null) {
                errorView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        } else if(loadErrorOccurred){

            // State (any, true) means the load failed: the overlay shows the failure title, a
            // toast repeats it, and the hosting activity is closed.
            if(errorView==null) {
                addErrorView();
            }

            webContainer.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setLoadingTitle(getString(R.string.webview_fragment_progress_failed));
            progressBar.setVisibility(View.GONE);

            ToastUtils.show(getActivity(),getString(R.string.webview_fragment_progress_failed));
            getActivity().finish();

        }else{
            // State (false, false) means the page is ready: the overlay is hidden and the web
            // content is shown.
            if(errorView!=null) {
                errorView.setVisibility(View.GONE);
            }
            webContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void createWebView() {
        try {
            webView = new CrazyWebView2(getActivity());
            webView.initBridge(getActivity(), webView);
            // LAYER_TYPE_NONE renders the web view without an offscreen layer.
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
            webView.setWebChromeClientCallback(new ChromeListener() {

                @Override
                public void onTitleReceived(CrazyWebView2 view, String title) {
                    if (chromeCallback != null) {
                        chromeCallback.onTitleReceived(view, title);
                    }
                }

                @Override
                public void onProgressChanged(CrazyWebView2 view, int newProgress) {
                    //设置进度信息
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                    }
                    // Example: progress 85 only moves the bar, while the first value of 90 or more
                    // switches to the page view once per load.
                    if (newProgress >= 90 && !errorReported) {
                        errorReported = true;
                        updateViewState(false, false);
                    }

                    if (chromeCallback != null) {
                        //同步进度条
                        chromeCallback.onProgressChanged(view, newProgress);
                    }
                }

            });

            webView.setWebviewClientCallback(new WebErrorListener() {

                @Override
                public boolean shouldOverrideUrl(CrazyWebView2 view, String url) {
                    if (clientCallback != null) {
                        return clientCallback.shouldOverrideUrl(view, url);
                    }
                    return false;
                }

                @Override
                public void onReceivedError(CrazyWebView2 view, int errorCode, String description, String failingUrl) {
                    // Only network-level failures for a non-empty URL end the screen. Other error
                    // codes are just forwarded to clientCallback.
                    if (!TextUtils.isEmpty(failingUrl)) {
                        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                                || errorCode == WebViewClient.ERROR_CONNECT
                                || errorCode == WebViewClient.ERROR_TIMEOUT
                                || errorCode == WebViewClient.ERROR_BAD_URL
                                || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION
                                || errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME
                                || errorCode == WebViewClient.ERROR_IO
                                || errorCode == WebViewClient.ERROR_UNKNOWN
                                ) {
                            errorReported = true;
                            updateViewState(true, true);
                        }
                    }
                    if (clientCallback != null) {
                        clientCallback.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }
            });

            webContainer.addView(webView);

        }catch(RuntimeException e){
            e.printStackTrace();
            if(getActivity()!=null&&!getActivity().isFinishing()){
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the error/loading overlay trigger a reload.
        if(v==errorView){
            loadCurrentUrl();
        }
    }

    private void loadCurrentUrl(){
        if (webView != null) {
            if (!TextUtils.isEmpty(url)) {
                // Clearing the flag lets the next 90% progress reveal the page again, and the
                // overlay is shown until then.
                errorReported = false;
                webView.loadUrl(url);
                updateViewState(true, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive only after startLoading has created the web view. Before that they are
        // dropped.
        if (webView != null && webView.chromeClient != null) {
            webView.chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }


}
