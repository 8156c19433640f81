/*
 * Shows the follow-up privacy dialog with agree, visitor and exit choices, and turns each 《…》
 * title in its content text into a tappable agreement link. Agree and visitor both mark the
 * first-check dialog as shown and call the shared PrivacyDialog.OnAgreeListener, but only agree
 * stores the accepted flag. Exit finishes the host activity when that is the context and then ends
 * the process.
 */
package fenvinix;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo.utils.LogUtils;
import com.qihoo.utils.PreferenceUtils;
import com.qihoo360.crazyidiom.splash.activity.AgreementSpan;
import com.xmb.zcidiom.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyHintDialog extends BaseDialog implements View.OnClickListener {

    //同意后的回调
    private PrivacyDialog.OnAgreeListener listener;
    private TextView contentText;
    private TextView agreeText;
    private TextView visitorText;
    private TextView exitText;
    /**
     * Held as a Context; onClick checks whether it is a HostActivity before finishing it.
     */
    private Context context;

    private final String userAgreementKey = "user_agreement";
    private final String privacyAgreementKey = "privacy_agreement";
    /**
     * Matches one or more 《, then a possessive run of CJK unified ideographs, then any number of
     * 》. A title with other characters, such as digits or spaces, is cut short at the first of
     * them.
     */
    private Pattern linkPattern = Pattern.compile("[《]+[\\u4E00-\\u9FA5]{0,}+[》]*", Pattern.CASE_INSENSITIVE);

    public PrivacyHintDialog(final Activity context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_privacy_hint);
        contentText = findViewById(R.id.content_text);
        agreeText = findViewById(R.id.agree_text);
        visitorText = findViewById(R.id.visitor_pattern_text);
        exitText = findViewById(R.id.exit_app_text);
        highlightLinks(contentText.getText().toString());
        agreeText.setOnClickListener(this);
        visitorText.setOnClickListener(this);
        exitText.setOnClickListener(this);
        setCancelable(false);

    }

    /**
     * find(i) restarts the search at the previous match's end, so matches never overlap, and every
     * match has at least one character, so the loop always advances. The first match gets the user
     * agreement key and each later one the privacy key: three titles give user, privacy, privacy,
     * and text with none is set back without spans.
     */
    private void highlightLinks(String text) {
        SpannableString str = new SpannableString(text);
        Matcher m = linkPattern.matcher(text);
        int i = 0;
        String keyword;
        while (m.find(i)) {
            int start = m.end();
            keyword = m.group();
            String key = i > 0 ? privacyAgreementKey : userAgreementKey;
            // start holds the match end, so start minus the match length is where the match
            // begins.
            str.setSpan(new AgreementSpan(key, context), start - keyword.length(), start,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i = start;
        }
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(str);
    }


    @Override
    public void onClick(View v) {
        // Clicks are compared by view identity against the three fields, so a click from any other
        // view does nothing.
        if (v == agreeText) {
            StatHelper.trackSplash("click", "agree");
            StatHelper.trackPrivacyPop("click", "yes");
            PreferenceUtils.put(context, "s_p_k_is_agreed_privacy", true);
            PreferenceUtils.put(context, "s_p_k_is_first_check_privacy_dialog_show", false);
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        } else if (v == visitorText) {
            // Visitor leaves the agreed flag unset yet still calls onAgree, so the listener can
            // tell visitor from agree only by reading s_p_k_is_agreed_privacy.
            PreferenceUtils.put(context, "s_p_k_is_first_check_privacy_dialog_show", false);
            StatHelper.trackPrivacyPop("click", "guest");
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        } else if (v == exitText) {
            // Exit records the disagree events and finishes the HostActivity if that is the
            // context; the process is then ended in every case.
            StatHelper.trackSplash("click", "disagree");
            StatHelper.trackPrivacyPop("click", "no");
            if (context instanceof HostActivity) {
                HostActivity hostActivity = (HostActivity) context;
                dismiss();
                hostActivity.finish();
                LogUtils.d("HostActivity", "showPrivacyDialog: 关闭Host");

            }

            // 结束进程
            System.exit(0);

        }
    }

    /**
     * The listener is called only on agree and visitor; exit never reaches it.
     */
    public void setOnAgreeListener(PrivacyDialog.OnAgreeListener listener) {
        this.listener = listener;
    }
}
