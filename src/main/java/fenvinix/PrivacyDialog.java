/*
 * Shows the first privacy agreement dialog, which cannot be cancelled and offers agree and cancel
 * buttons. Agree stores the accepted flags and calls the listener given to setOnAgreeListener.
 * Cancel closes this dialog and opens a PrivacyHintDialog that carries the same listener, so
 * acceptance reached either way ends in one callback.
 */
package fenvinix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.utils.DensityUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.splash.activity.AgreementSpan;
import com.xmb.zcidiom.R;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialog extends BaseDialog {
    public interface OnAgreeListener {
        void onAgree();
    }

    public PrivacyDialog(final Activity context) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        ((TextView) findViewById(R.id.privacy_dialog_content)).setText(Html.fromHtml(context.getString(R.string.privacy_content)));
        TextView privacyDialogTips = findViewById(R.id.privacy_dialog_tips);
        // LinkMovementMethod makes the clickable spans below respond to taps, and the transparent
        // highlight hides the press color.
        privacyDialogTips.setMovementMethod(LinkMovementMethod.getInstance());
        privacyDialogTips.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));

        SpannableString spannable = new SpannableString(context.getString(R.string.privacy_tips));
        // Link positions are counted from the end of the tips string: the user agreement covers
        // length-13 to length-7 and the privacy agreement the last six characters, with one
        // character between them. For a 30-character string these are 17–23 and 24–30. The string
        // needs at least 13 characters, and any change to its tail moves the links.
        spannable.setSpan(new AgreementSpan("user_agreement", context), spannable.length() - 13, spannable.length() - 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AgreementSpan("privacy_agreement", context), spannable.length() - 6, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Same ranges as the click spans, so the colored text is exactly the tappable text.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_72eadc)),
                spannable.length() - 13, spannable.length() - 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_72eadc)),
                spannable.length() - 6, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privacyDialogTips.setText(spannable);

        Window window = getWindow();
        if (window != null) {
            // The window spans the full width on a transparent background, and the 40dp left and
            // right padding on the decor view gives the visible side margins.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(DensityUtils.dp2px(context, 40.0F), 0, DensityUtils.dp2px(context, 40.0F), 0);
        }

        findViewById(R.id.privacy_dialog_cancel).setOnClickListener(v -> onCancelClicked(context, v));
        findViewById(R.id.privacy_dialog_agree).setOnClickListener(v -> onAgreeClicked(context, v));
        setCancelable(false);
    }

    /**
     * The listener field is read at click time, so a listener set after construction still reaches
     * the hint dialog.
     */
    private void onCancelClicked(Activity context, View v) {
        dismiss();
        PrivacyHintDialog privacyHintDialog = new PrivacyHintDialog(context);
        privacyHintDialog.setOnAgreeListener(listener);
        privacyHintDialog.show();
    }

    private void onAgreeClicked(Activity context, View v) {
        // Both flags are written before the dismiss and the callback, so the listener already
        // finds the agreed state in preferences.
        PreferenceUtils.put(context, "s_p_k_is_agreed_privacy", true);
        PreferenceUtils.put(context, "s_p_k_is_first_check_privacy_dialog_show", false);
        dismiss();
        if (listener != null) {
            listener.onAgree();
        }
    }

    /**
     * Null until setOnAgreeListener is called; agree checks it before calling, and cancel passes
     * it on as it stands.
     */
    private OnAgreeListener listener;

    public void setOnAgreeListener(OnAgreeListener listener) {
        this.listener = listener;
    }
}
