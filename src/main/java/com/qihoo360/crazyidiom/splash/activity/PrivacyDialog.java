/*
 * Non-cancelable consent dialog that turns the bracketed agreement titles in its hint text into
 * tappable AgreementSpan links. It records consent only when the agree button is tapped. Tapping
 * disagree just closes it, so the stored flag stays unset and SplashServiceImp shows the dialog
 * again on its next check.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import fenvinix.BaseDialog;
import fenvinix.R;

import com.qihoo.utils.PreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    private TextView contentText;
    private TextView agreeText;
    private TextView agreeNoText;
    private Context context;
    /**
     * Matches one or more 《, then any run of CJK ideographs, then any 》, so a title such as 《用户协议》
     * matches as a whole.
     */
    private Pattern linkPattern = Pattern.compile("[《]+[\\u4e00-\\u9fa5]{0,}+[》]*", Pattern.CASE_INSENSITIVE);

    public PrivacyDialog(Activity context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_common_privacy_hint);
        contentText = findViewById(R.id.content_text);
        agreeText = findViewById(R.id.agree_text);
        agreeNoText = findViewById(R.id.agree_no_text);
       String content = contentText.getText().toString();
        highlightAgreements(content);
        agreeText.setOnClickListener(this);
        agreeNoText.setOnClickListener(this);
        setCancelable(false);
    }

    private void highlightAgreements(String tokenAgreeThisTime) {
        SpannableString ss = new SpannableString(tokenAgreeThisTime);
        String agreement;
        Matcher matcher = linkPattern.matcher(tokenAgreeThisTime);
        int start = 0;
        // find(start) resumes after the previous match. Only the first match, found while start is
        // still 0, becomes the user agreement; every later match links to the privacy policy.
        while (matcher.find(start)) {
            int end = matcher.end();
            agreement = matcher.group();
            if (start <= 0) {
                // end minus the group length is the match's start offset.
                ss.setSpan(new AgreementSpan("user_agreement", context), end - agreement.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new AgreementSpan("privacy_agreement", context), end - agreement.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = end;
        }
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(ss);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeText) {
            PreferenceUtils.put("s_p_k_is_agreed_privacy", true);
            dismiss();
        } else if (v == agreeNoText) {
            dismiss();
        }
    }
}
