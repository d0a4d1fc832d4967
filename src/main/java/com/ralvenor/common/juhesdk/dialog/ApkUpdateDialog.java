/*
 * Shows an update message with a download button that opens the given url in whichever installed
 * app handles ACTION_VIEW for it, such as a browser.
 */
package com.ralvenor.common.juhesdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class ApkUpdateDialog extends BaseDialog {

    private final String msg;
    private final String url;

    public ApkUpdateDialog(Activity context, String msg, String url) {
        super(context);
        this.msg = msg;
        this.url = url;
        // msg and url are assigned before initView because it writes msg into the view at once,
        // and the click listener reads url later.
        initView();
    }

    private void initView() {
        // The layout and view ids are looked up by name at runtime through LayoutUtil instead of
        // through R constants.
        final View view = LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName("tzjh_apk_update_layout", "layout", tzContext), null);
        setContentView(view);
        TextView tips = view.findViewById(LayoutUtil.getIdByName("update_msg_tv", "id", tzContext));
        tips.setText(msg);
        //下载按钮
        Button downloadBtn = view.findViewById(LayoutUtil.getIdByName("downloadBtn", "id", tzContext));
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用浏览器打开下载地址
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Without this check, startActivity would throw ActivityNotFoundException when no
                // app can open the url, so in that case the click does nothing. The dialog stays
                // open either way.
                if (intent.resolveActivity(getOwnerActivity().getPackageManager()) != null) {
                    getOwnerActivity().startActivity(intent);
                }
            }
        });
    }
}
