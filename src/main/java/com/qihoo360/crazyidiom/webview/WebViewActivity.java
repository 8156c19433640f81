package com.qihoo360.crazyidiom.webview;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.crazyidiom.base.activity.BaseActivity;

/**
 * 应用内网页：用 WebViewFragment2 打开 Intent 里 "url" 指定的页面。
 */
public class WebViewActivity extends BaseActivity {
    private WebViewFragment2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new WebViewFragment2();
        Bundle args = new Bundle();
        // The Intent extra "url" is passed on under the argument key "web_url".
        args.putString("web_url", getIntent().getStringExtra("url"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** 网页的文件选择由本 Activity 发起，结果转给网页 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand so that results of requests this Activity started reach the fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
