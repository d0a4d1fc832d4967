package com.ralvenor.common.juhesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.module.webview.SdkWebChromeClient;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebveiwClient;
import com.ralvenor.channel.ralvenor.module.webview.WebViewBase;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.LogUtils;

/**
 * 竖屏网页（问卷、客服、用户中心），参数 m_url，可选 show_title_bar
 */
public class WebViewActivity extends Activity {

    private WebViewBase webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.fixAndroid8OrientationCrash(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String url = intent.getStringExtra("m_url");
        LogUtils.d("WebViewActivity url:" + url);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (intent.getBooleanExtra("show_title_bar", false)) {
            TextView back = new TextView(this);
            back.setText("返回");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            root.addView(back);
        }
        webView = new WebViewBase(this);
        webView.setWebViewClient(new SdkWebveiwClient(this, null));
        webView.setWebChromeClient(SdkWebChromeClient.getInstance());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
