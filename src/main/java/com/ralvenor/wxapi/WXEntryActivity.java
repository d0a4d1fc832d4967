/*
 * Receives results from the WeChat SDK. Each incoming intent goes to WxLoginPlugin, with this
 * activity as the event handler. A SendAuth response becomes either a login success with its code
 * or a failure with its error code, and the activity then closes.
 */
package com.ralvenor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ralvenor.channel.ralvenor.plugin.wxlogin.WxLoginPlugin;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            Intent intent = getIntent();

            WxLoginPlugin.getInstance().handleIntent(intent, this);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this redelivered intent, not the
        // one from onCreate.
        setIntent(intent);
        WxLoginPlugin.getInstance().handleIntent(intent,this);//wx调用时通过此处返回
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses other than SendAuth are ignored, but the activity still finishes.
        if(baseResp instanceof SendAuth.Resp){
            String code = ((SendAuth.Resp) baseResp).code;
            // Only ERR_OK passes the code on; every other error code goes to onLoginFail with a
            // fixed message.
            if(baseResp.errCode==BaseResp.ErrCode.ERR_OK){
                WxLoginPlugin.getInstance().onLoginResp(code);
            }else {
                WxLoginPlugin.getInstance().onLoginFail(baseResp.errCode, "微信登录失败");
            }
        }
        finish();
    }
}
