package com.ralvenor.common.juhesdk.module.init;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.module.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHandler {

    public static void handleInitRsp(ResponseData rspData, TzCallback<String> callback) {

        Global.getInstance().setAllConfig(rspData.getData());
        try {
            JSONObject config = new JSONObject(rspData.getData());

            if (!config.isNull("channel_info")){
                setChannelInfo(config.getJSONObject("channel_info"));
            }

            if (!config.isNull("switch_config")){
                setSwitchConfig(config.getJSONObject("switch_config"));
            }
        } catch (JSONException e) {
            callback.onFail(0,e.getMessage());
            return;
        }

        callback.onSuccess("ralvenor sdk init success");
    }

    private static void setChannelInfo(JSONObject config) {
        if (!config.isNull("child_agreement_url"))
            Global.getInstance().setChild_agreement_url(config.optString("child_agreement_url"));
        if (!config.isNull("privacy_agreement_url"))
            Global.getInstance().setPrivacy_agreement_url(config.optString("privacy_agreement_url"));
        if (!config.isNull("register_agreement_url"))
            Global.getInstance().setRegister_agreement_url(config.optString("register_agreement_url"));
        if (!config.isNull("kf_detail"))
            Global.getInstance().setKf_detail(config.optString("kf_detail"));
        if (!config.isNull("accpwd_reg"))
            Global.getInstance().setAccpwd_reg(config.optInt("accpwd_reg"));
        if (!config.isNull("accpwd_status"))
            Global.getInstance().setAccpwd_status(config.optInt("accpwd_status"));
        if (!config.isNull("show_wx"))
            Global.getInstance().setShow_wx(config.optInt("show_wx"));
        if (!config.isNull("agreement_status"))
            Global.getInstance().setAgreement_status(config.optInt("agreement_status"));
        if (!config.isNull("show_agreement"))
            Global.getInstance().setShow_agreement(config.optInt("show_agreement"));
        if (!config.isNull("xfq_open"))
            Global.getInstance().setXfq_open(config.optInt("xfq_open"));
        if (!config.isNull("xfq_zydz"))
            Global.getInstance().setXfq_zydz(config.optString("xfq_zydz"));
        if (!config.isNull("links"))
            Global.getInstance().setLinks(config.optJSONArray("links"));
        if (!config.isNull("game_ext")) {
            JSONObject game_ext = config.optJSONObject("game_ext");
            if (game_ext != null) {
                JSONObject yx_config = game_ext.optJSONObject("config");
                if (yx_config != null) {
                    Global.getInstance().setYxConfig(yx_config.toString());
                }
            }
        }

        if (!config.isNull("zfdz")) Global.getInstance().setPayUrl(config.optString("zfdz"));

        if (!config.isNull("yhzx_dz")) Global.getInstance().setUserCenter(config.optString("yhzx_dz"));

        if (!config.isNull("xfq_kf")) Global.getInstance().setXfq_kf(config.optInt("xfq_kf"));

        if (!config.isNull("xfq_lb")) Global.getInstance().setXfq_lb(config.optInt("xfq_lb"));

        if (!config.isNull("xfq_zh")) Global.getInstance().setXfq_zh(config.optInt("xfq_zh"));

        if (!config.isNull("xfq_zx")) Global.getInstance().setXfq_zx(config.optInt("xfq_zx"));

        if (!config.isNull("pri_rule"))
            Global.getInstance().setViewStatus(config.optInt("pri_rule",1));

        if (!config.isNull("auto_login_ms"))
            Global.getInstance().setAutoTime(config.optInt("auto_login_ms",0));
        if (!config.isNull("must_update"))
            Global.getInstance().setMustUpdate(config.optInt("must_update",0));
        if (!config.isNull("must_update_msg"))
            Global.getInstance().setMustUpdateMsg(config.optString("must_update_msg"));
        if (!config.isNull("must_update_url"))
        Global.getInstance().setMustUpdateUrl(config.optString("must_update_url"));
    }

    private static void setSwitchConfig(JSONObject config) {
        if (!config.isNull("real_auth"))
            Global.getInstance().setPreventionAddiction(config.optInt("real_auth"));
        if (!config.isNull("real_auth_msg"))
            Global.getInstance().setReal_auth_msg(config.optString("real_auth_msg"));
        if (!config.isNull("android_fast_login"))
            Global.getInstance().setAndroid_fast_login(config.optInt("android_fast_login"));
    }
}
