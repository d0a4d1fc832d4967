/*
 * Shows a fallback download prompt whose title, body and link come from the weixinPop JSON held by
 * Global. The user can copy the link or open it in an app that views it. All wiring happens in
 * onCreate. Both copy and download read the link back from the url TextView, so whatever that view
 * shows is what gets copied or opened.
 */
package com.ralvenor.channel.ralvenor.base.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONObject;

/**
 * @description: 微信兜底弹窗<br>
 */
public class FallbackDownloadDialog extends BaseDialog {
    public FallbackDownloadDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps are blocked, leaving the close icon as the way out.
        setCancelable(false);
        View view = LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName("tzsdk_fallback_download_dialog_view", "layout", tzContext), null);
        setContentView(view);

        ImageView close = findViewById(LayoutUtil.getIdByName("iv_close", "id", tzContext));
        TextView tips = findViewById(LayoutUtil.getIdByName("tv_tips", "id", tzContext));
        TextView content = findViewById(LayoutUtil.getIdByName("tv_content", "id", tzContext));
        TextView urlTv = findViewById(LayoutUtil.getIdByName("tv_url", "id", tzContext));
        TextView copy = findViewById(LayoutUtil.getIdByName("btn_copy", "id", tzContext));
        Button download = findViewById(LayoutUtil.getIdByName("btn_download", "id", tzContext));


        // When weixinPop is null, the views keep whatever text the layout gives them. optString
        // returns an empty string rather than null for a missing key.
        JSONObject weixinPop = Global.getInstance().getWeixinPop();

        if (weixinPop != null) {
            tips.setText(weixinPop.optString("title"));
            content.setText(weixinPop.optString("wx_pop_content"));
            urlTv.setText(weixinPop.optString("wx_pop_link"));

        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyStirng(tzContext, urlTv.getText().toString());
                ToastUtils.showToast(tzContext, "复制成功", false);
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(urlTv.getText().toString()));
                // resolveActivity returns null when no installed app handles the URI. In that case
                // a toast asks the user to copy the link by hand, instead of calling
                // startActivity, which would throw ActivityNotFoundException.
                if (intent.resolveActivity(tzContext.getPackageManager()) != null) {
                    tzContext.startActivity(intent);
                }else
                {
                    ToastUtils.showToast(tzContext, "跳转失败，请手动复制链接到浏览器打开", false);
                }
            }
        });
    }
}
