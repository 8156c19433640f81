/*
 * Loading overlay that inflates a layout from the webview module into itself and keeps references
 * to its title text and progress bar. Every constructor ends in the three-argument one, so
 * inflation happens once per instance. The setters do nothing when the layout lacks either view.
 */
package fenvinix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends FrameLayout {

    private TextView loadingTitleView;
    private ProgressBar progressBar;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Passing this as the root attaches the layout's views directly as children of this frame.
        inflate(getContext(), com.qihoo360.crazyidiom.webview.R.layout.webview_loading, this);
        loadingTitleView = (TextView) findViewById(com.qihoo360.crazyidiom.webview.R.id.tv_content);
        progressBar = (ProgressBar) findViewById(com.qihoo360.crazyidiom.webview.R.id.common_loading_view);
    }

    public void setProgressBarVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    public void setLoadingTitle(CharSequence title) {
        if (loadingTitleView != null) {
            loadingTitleView.setText(title);
        }
    }
}
