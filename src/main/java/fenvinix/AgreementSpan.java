/*
 * Marks a stretch of text as a link drawn in a fixed red with no underline. A tap starts
 * WebViewActivity with a url extra chosen by agreementType, either the user-agreement address or
 * the privacy address.
 */
package fenvinix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qihoo360.crazyidiom.webview.WebViewActivity;

public class AgreementSpan extends ClickableSpan {

    private final String agreementType;
    private Context context;

    public AgreementSpan(String agreementType, Context context) {
        this.agreementType = agreementType;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // TextUtils.equals compares by content, and null never equals either string. An unknown or
        // null type still starts the activity, just with no url extra.
        if (TextUtils.equals(agreementType, "user_agreement")) {
            intent.putExtra("url", userAgreementUrl());
        } else if (TextUtils.equals(agreementType, "privacy_agreement")) {
            intent.putExtra("url", privacyUrl());
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#ec3a21"));
        ds.setUnderlineText(false);
    }

    private String privacyUrl() {
        return ApiUrls.getPrivacyUrl();
    }

    private String userAgreementUrl() {
        return ApiUrls.getUserAgreementUrl();
    }
}
