/*
 * Shows a web page for a URL passed in by the caller. startWebViewActivity puts the URL and a type
 * code into the intent extras "url" and "type". onCreate reads them, sets a title for the two
 * agreement types, configures the WebView and loads the URL. The back image finishes the activity,
 * and onDestroy destroys the WebView.
 */
package com.dorratia.cdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.cdk.ResourcesUtils;

public class WebViewHtActivity extends Activity {

    /**
     * Type codes travel in the "type" extra. TYPE_CUSTOM_URL is the default, both when the extra
     * is missing and for the two-argument starter.
     */
    public static final int TYPE_PRIVACY_AGREEMENT = 0;
    public static final int TYPE_USER_AGREEMENT = 1;
    public static final int TYPE_CUSTOM_URL = 3;

    private WebView webView;
    private ImageView iv_back;
    private int type = TYPE_CUSTOM_URL;

    public static void startWebViewActivity(Context context, String url) {
        startWebViewActivity(context, url, TYPE_CUSTOM_URL);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity, as it is for the
     * callers shown.
     */
    public static void startWebViewActivity(Context context, String url, int type) {
        Intent intent = new Intent(context, WebViewHtActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is still valid after super.onCreate because no content has been set yet; it
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtils.getLayoutId(this, "activity_ht_webview"));
        iv_back = findViewById(ResourcesUtils.getId(this, "iv_back"));
        iv_back.setOnClickListener(v -> {
            finish();
        });
        String url = getIntent().getStringExtra("url");
        // A missing extra yields TYPE_CUSTOM_URL, which leaves the title untouched.
        type = getIntent().getIntExtra("type", TYPE_CUSTOM_URL);
        try {
            // 获取协议名称文本视图并设置相应的文字
            TextView tvTitle = findViewById(ResourcesUtils.getId(this, "ht_tv_title"));
            if (tvTitle != null) {
                // Any value other than the two agreement codes falls through without changing the
                // title text.
                switch (type) {
                    case TYPE_PRIVACY_AGREEMENT:
                        tvTitle.setText("隐私政策");
                        break;
                    case TYPE_USER_AGREEMENT:
                        tvTitle.setText("用户协议");
                        break;
                    case TYPE_CUSTOM_URL:
                        break;
                }
            }
        } catch (Exception e) {
            // 忽略异常，不影响正常功能
        }

        webView = findViewById(ResourcesUtils.getId(this, "webview"));

        // WebView 基础设置
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on so pages that rely on scripts or web storage
        // can render.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        // 在当前 WebView 内打开页面
        webView.setWebViewClient(new WebViewClient());

        // 加载 URL
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that failed before the WebView was assigned. destroy
        // frees the WebView once the activity is gone.
        if (webView != null) {
            webView.destroy();
        }
    }
}
