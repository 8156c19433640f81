/*
 * Clickable link span for agreement text. A tap opens WebViewActivity with a "url" extra chosen by
 * the agreement type, and the span draws as a blue link without an underline. PrivacyDialog
 * attaches one of these to each bracketed title it finds.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import fenvinix.ApiUrls;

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
        // Types other than the two known keys still start the web page, just without a "url"
        // extra.
        Intent webPage = new Intent(context, WebViewActivity.class);
        if (TextUtils.equals(agreementType, "user_agreement")) {
            webPage.putExtra("url", getUserAgreementUrl());
        } else if (TextUtils.equals(agreementType, "privacy_agreement")) {
            webPage.putExtra("url", getPrivacyUrl());
        }
        context.startActivity(webPage);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super replaces the default link look, which would use the text's link color
        // and an underline.
        ds.setColor(Color.parseColor("#0e7ef6"));
        ds.setUnderlineText(false);
    }

    private String getPrivacyUrl() {
        return ApiUrls.getPrivacyUrl();
    }

    private String getUserAgreementUrl() {
        return ApiUrls.getUserAgreementUrl();
    }
}
