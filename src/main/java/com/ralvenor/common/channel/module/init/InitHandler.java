/*
 * Turns the server's init response into stored SDK settings. handleInitRsp parses the response
 * body as JSON, hands it to parseInitData, then reports the outcome through the callback.
 * parseInitData copies each recognised key into the TGlobal singleton, so later code reads
 * agreement links, customer service text, floating-ball switches and login options from there.
 */
package com.ralvenor.common.channel.module.init;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.TGlobal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化流程处理
 *
 */

public class InitHandler {

    /**
     * Exactly one callback fires: onFail with code 0 if the body is not valid JSON, otherwise
     * onSuccess with a fixed message once the settings are stored.
     */
    public static void handleInitRsp(ResponseData responseData, final TzCallback<String> callback) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseData.getData());
            parseInitData(jsonObject);
        } catch (JSONException e) {
            callback.onFail(0, e.getMessage());
            // Returning here keeps onSuccess from also firing. Nothing has been stored yet,
            // because only the JSONObject constructor can throw here; the opt getters in
            // parseInitData never do.
            return;
        }
        callback.onSuccess("ralvenor sdk init success");
    }

    /**
     * Each key is guarded by isNull, which is true for a missing key and for an explicit JSON
     * null, so such keys leave the current TGlobal value in place instead of clearing it. A value
     * of the wrong type becomes a default: optInt gives 0 for text like "abc" but coerces "1" to
     * 1.
     */
    private static void parseInitData(JSONObject data) {

        JSONObject jsonObject;


        //儿童隐私等协议
        if (!data.isNull("child_agreement_url")) {
            TGlobal.getInstance().setChild_agreement_url(data.optString("child_agreement_url"));
        }
        if (!data.isNull("private_agreement_url")) {
            TGlobal.getInstance().setPrivacy_agreement_url(data.optString("private_agreement_url"));
        }
        if (!data.isNull("register_agreement_url")) {
            TGlobal.getInstance().setRegister_agreement_url(data.optString("register_agreement_url"));
        }
        //玩家客服
        if (!data.isNull("customer_content")) {
            TGlobal.getInstance().setKf_detail(data.optString("customer_content"));
        }
        //商户客服
        if (!data.isNull("custimer_cp_content")) {
            TGlobal.getInstance().setCustomer_cp_content(data.optString("custimer_cp_content"));
        }
        //是否需要验证密码格式
        if (!data.isNull("accpwd_reg")) {
            TGlobal.getInstance().setAccpwd_reg(data.optInt("accpwd_reg"));
        }
        //密码校验状态
        if (!data.isNull("accpwd_status")) {
            TGlobal.getInstance().setAccpwd_status(data.optInt("accpwd_status"));
        }
        //是否显示微信页卡
        if (!data.isNull("show_wx")) {
            TGlobal.getInstance().setShow_wx(data.optInt("show_wx"));
        }
        //协议选择状态
        if (!data.isNull("agreement_choose")) {
            TGlobal.getInstance().setAgreement_status(data.optInt("agreement_choose"));
        }
        //是否显示协议
        if (!data.isNull("show_agreement")) {
            TGlobal.getInstance().setShow_agreement(data.optInt("show_agreement"));
        }
        //悬浮球开关
        if (!data.isNull("sphere_status")) {
            TGlobal.getInstance().setXfqStatus(data.optInt("sphere_status"));
        }
        //悬浮球地址
        if (!data.isNull("xfq_zydz")) {
            TGlobal.getInstance().setXfq_zydz(data.optString("xfq_zydz"));
        }
        //游戏自定义链接
        if (!data.isNull("links")) {
            TGlobal.getInstance().setLinks(data.optJSONArray("links"));
        }
        //游戏自定义配置
        if (!data.isNull("game_ext")) {
            // Only the nested config object is kept, as its JSON text; if game_ext or config is
            // not an object, the stored config stays as it was.
            jsonObject = data.optJSONObject("game_ext");
            if (jsonObject != null) {
                JSONObject jObj = jsonObject.optJSONObject("config");
                if (jObj != null) {
                    TGlobal.getInstance().setYxConfig(jObj.toString());
                }
            }
        }
        //用户中心地址
        if (!data.isNull("yhzx_dz")) {
            TGlobal.getInstance().setUserCenter(data.optString("yhzx_dz"));
        }
        //是否开启SDK客服功能
        if (!data.isNull("customer_status")) {
            TGlobal.getInstance().setXfq_kf(data.optInt("customer_status"));
        }
        //是否开启SDK礼包功能
        if (!data.isNull("gift_status")) {
            TGlobal.getInstance().setXfq_lb(data.optInt("gift_status"));
        }
        //是否开启SDK帐号功能
        if (!data.isNull("xfq_zh")) {
            TGlobal.getInstance().setXfq_zh(data.optInt("xfq_zh"));
        }
        //是否开启SDK资讯功能
        if (!data.isNull("information_status")) {
            TGlobal.getInstance().setXfq_zx(data.optInt("information_status"));
        }
        //登录注册显示设置
        if (!data.isNull("login_or_reg")) {
            // The 0 fallback applies only when the value can't be read as an integer, since absent
            // or null keys never reach this call.
            TGlobal.getInstance().setViewStatus(data.optInt("login_or_reg", 0));
        }

        //自动登录时间
        if (!data.isNull("auto_login_ms")) {
            TGlobal.getInstance().setAutoTime(data.optInt("auto_login_ms", 0));
        }
        //闪登开关状态
        if (!data.isNull("first_login_status")) {
            int first_login = data.optInt("first_login_status", 0);
            // Only the value 1 turns fast login on; 0, 2 or a non-numeric value all store false.
            TGlobal.getInstance().setFastLoginStatus(first_login == 1);
        }
        //第三方登录
        if (!data.isNull("third_login_methods")) {
            TGlobal.getInstance().setThirdLoginMethods(data.optJSONArray("third_login_methods"));
        }
    }
}
