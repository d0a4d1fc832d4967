/*
 * Shows a web page from a given address in a dialog. It switches between a loading panel, the page
 * itself and a failure panel. The constructor inflates the layout and starts the load straight
 * away. The WebViewClient records main-frame errors in isLoadFail, and onPageFinished reads that
 * flag to choose the panel. The refresh button clears the flag and reloads the same address, and
 * the back view dismisses the dialog.
 */
package com.ralvenor.channel.ralvenor.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

/**
 * @description: 协议allweb弹窗<br>
 */
public class ProtocolWebViewDialog extends BaseDialog implements View.OnClickListener {

    private View backView;
    private WebView webView;
    private View mLoadingLayout;
    private View mLoadFailLayout;
    private Button mRefreshBtn;
    /**
     * Address loaded on creation and again on every refresh; it stays fixed for the dialog's life.
     */
    private final String url;
    //全屏webView是否加载失败
    private boolean isLoadFail = false;


    public ProtocolWebViewDialog(Activity ctx, String noticeUrl) {
        super(ctx);
        url = noticeUrl;
        initView();

    }

    private void initView() {
        View mContentView = LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName("tzsdk_full_webview_layout", "layout", tzContext), null);
        setContentView(mContentView);
        backView = mContentView.findViewById(LayoutUtil.getIdByName("tz_notice_back_ly", "id", tzContext));
        webView = mContentView.findViewById(LayoutUtil.getIdByName("webview", "id", tzContext));
        mLoadingLayout = mContentView.findViewById(LayoutUtil.getIdByName("loading", "id", tzContext));
        mLoadFailLayout = mContentView.findViewById(LayoutUtil.getIdByName("tz_load_fail_ly", "id", tzContext));
        mRefreshBtn = mContentView.findViewById(LayoutUtil.getIdByName("tz_refresh_btn", "id", tzContext));
        backView.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);
        // The loading panel goes up before the load starts, so the page stays hidden until
        // onPageFinished decides between success and failure.
        showLoadingLayout();
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished still runs after a failed load, so only the flag set in
                // onReceivedError tells the two outcomes apart.
                if (isLoadFail) {
                    showLoadFailLayout();
                } else {
                    showLoadSuccessLayout();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources such as images or scripts are ignored; only a failed
                // main document marks the whole page as failed.
                if (request.isForMainFrame()) {
                    isLoadFail = true;
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * 展示加载失败的界面
     */
    private void showLoadFailLayout() {
        // Each of the three show methods leaves exactly one of loading panel, page and failure
        // panel visible.
        mLoadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示加载中的界面
     */
    private void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);
    }

    /**
     * 展示加载成功的界面
     */
    private void showLoadSuccessLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v == backView){
            dismiss();
        }else if(v == mRefreshBtn){
            // The flag must be cleared before reloading, or the finish callback of a successful
            // retry would still show the failure panel.
            isLoadFail = false;
            showLoadingLayout();
            webView.loadUrl(url);
        }
        
    }
}
