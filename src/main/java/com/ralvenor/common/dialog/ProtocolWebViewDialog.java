/*
 * Shows a web page inside a dialog with three mutually exclusive views: a loading indicator, the
 * WebView and a failure panel with a refresh button. The constructor inflates the layout, shows
 * the loading view and starts loading the URL. Main-frame load errors set a shared flag, and
 * onPageFinished reads that flag to pick the failure or success view. The refresh button clears
 * the flag and reloads; the back view dismisses the dialog.
 */
package com.ralvenor.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

/**
 * 协议网页对话框
 */
public class ProtocolWebViewDialog extends BaseDialog implements View.OnClickListener {

    private final String url;
    private View backView;
    private WebView webView;
    private View mLoadingLayout;
    private View mLoadFailLayout;
    private Button mRefreshBtn;

    /**
     * Set only by main-frame errors and read when the page finishes; it must be cleared before
     * each reload, or a successful retry would still show the failure panel.
     */
    private boolean isLoadFail = false;

    public ProtocolWebViewDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
        initView();
    }

    private void initView() {
        int viewId = LayoutUtil.getIdByName("tzcomm_full_webview_layout", "layout", getContext());
        View view = LayoutInflater.from(getContext()).inflate(viewId, null);
        setContentView(view);

        backView = view.findViewById(LayoutUtil.getIdByName("tz_notice_back_ly", "id", getContext()));
        webView = (WebView) view.findViewById(LayoutUtil.getIdByName("webview", "id", getContext()));
        mLoadingLayout = view.findViewById(LayoutUtil.getIdByName("loading", "id", getContext()));
        mLoadFailLayout = view.findViewById(LayoutUtil.getIdByName("tz_load_fail_ly", "id", getContext()));
        mRefreshBtn = (Button) view.findViewById(LayoutUtil.getIdByName("tz_refresh_btn", "id", getContext()));

        backView.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);

        // The WebView stays hidden until onPageFinished, so a partly loaded or error page is never
        // shown.
        showLoadingLayout();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isLoadFail) {
                    showLoadFailLayout();
                } else {
                    showLoadSuccessLayout();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images or scripts are ignored, so only a failed
                // top-level page counts as a load failure.
                if (request.isForMainFrame()) {
                    isLoadFail = true;
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Each of the three show methods sets all three views, so exactly one of loading, page or
     * failure is visible after any call.
     */
    private void showLoadFailLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        mLoadFailLayout.setVisibility(View.GONE);
    }

    private void showLoadSuccessLayout() {
        mLoadingLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mLoadFailLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            dismiss();
        } else if (v == mRefreshBtn) {
            // Reset before loadUrl so the coming onPageFinished reflects only errors from this
            // attempt.
            isLoadFail = false;
            showLoadingLayout();
            webView.loadUrl(url);
        }
    }
}
