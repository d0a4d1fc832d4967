/*
 * Shows a web page in a dialog with a back control that dismisses it. The constructor inflates a
 * layout looked up by resource name and sets it as the content. It finds the back view and web
 * view by id name, then starts loading the URL. Loading therefore begins at construction, before
 * show is called.
 */
package com.ralvenor.channel.ralvenor.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class ProtocolWebViewDialog extends BaseDialog {

    private final String url;
    private WebView webView;
    private View backView;
    public ProtocolWebViewDialog(Activity context, String url) {
        super(context);
        this.url = url;
        initView();
    }
    /**
     * The inflated layout must contain both named ids, otherwise findViewById yields null and the
     * following calls throw.
     */
    private void initView(){
        View view  = LayoutInflater.from(getContext()).inflate(LayoutUtil.getIdByName("tzsdk_full_webview_layout","layout",(getContext())),null);
        setContentView(view);
        backView=view.findViewById(LayoutUtil.getIdByName("tz_notice_back_ly","id",(getContext())));
        webView=view.findViewById(LayoutUtil.getIdByName("webview","id",(getContext())));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.loadUrl(url);

    }
}
