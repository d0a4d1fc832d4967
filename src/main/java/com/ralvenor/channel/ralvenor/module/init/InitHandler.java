/*
 * Turns the init response body into settings on the shared Global instance. handleInitRsp parses
 * the body as a JSON object and passes it to parseInitData. It then reports to the callback:
 * onFail if the body is not valid JSON, otherwise a fixed success message. parseInitData copies
 * each recognised key into its Global setter and skips keys that are absent or null, so earlier
 * values stay in place; LinksRequest later reads the stored links back from Global.
 */
package com.ralvenor.channel.ralvenor.module.init;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHandler {

    public static void handleInitRsp(ResponseData response, TzCallback<String> callback) {
        JSONObject jsonObject = null;
        try {
            // Only this constructor can raise JSONException here, because parseInitData reads
            // through opt methods that fall back instead of throwing; so Global is left untouched
            // when the body is malformed.
            jsonObject = new JSONObject(response.getData());
            parseInitData(jsonObject);
        } catch (JSONException e) {
            // The error code is always 0, and the return keeps onSuccess from also firing.
            callback.onFail(0, e.getMessage());
            return;
        }
        callback.onSuccess("ralvenor sdk init success");
    }

    /**
     * isNull is true both for a missing key and for an explicit JSON null, so a partial response
     * updates only the fields it carries. optInt coerces numeric strings, e.g. "1" becomes 1, and
     * yields the default of 0 for values it cannot read as a number.
     */
    private static void parseInitData(JSONObject jsonObject) {
        if (!jsonObject.isNull("child_agreement_url")) {
            Global.getInstance().setChild_agreement_url(jsonObject.optString("child_agreement_url"));
        }
        if (!jsonObject.isNull("private_agreement_url")) {
            Global.getInstance().setPrivacy_agreement_url(jsonObject.optString("private_agreement_url"));
        }
        if (!jsonObject.isNull("register_agreement_url")) {
            Global.getInstance().setRegister_agreement_url(jsonObject.optString("register_agreement_url"));
        }
        if (!jsonObject.isNull("customer_content")) {
            Global.getInstance().setKf_detail(jsonObject.optString("customer_content"));
        }
        if (!jsonObject.isNull("custimer_cp_content")) {
            Global.getInstance().setCustomer_cp_content(jsonObject.optString("custimer_cp_content"));
        }
        if (!jsonObject.isNull("accpwd_reg")) {
            Global.getInstance().setAccpwd_reg(jsonObject.optInt("accpwd_reg"));
        }
        if(!jsonObject.isNull("accpwd_status"))
        {
            Global.getInstance().setAccpwd_status(jsonObject.optInt("accpwd_status"));

        }
        if (!jsonObject.isNull("show_wx")) {
            Global.getInstance().setShow_wx(jsonObject.optInt("show_wx"));
        }
        if (!jsonObject.isNull("agreement_choose")) {
            Global.getInstance().setAgreement_status(jsonObject.optInt("agreement_choose"));
        }
        if (!jsonObject.isNull("show_agreement")) {
            Global.getInstance().setShow_agreement(jsonObject.optInt("show_agreement"));
        }
        if (!jsonObject.isNull("sphere_status")) {
            Global.getInstance().setXfqStatus(jsonObject.optInt("sphere_status"));
        }
        if (!jsonObject.isNull("xfq_zydz")) {
            Global.getInstance().setXfq_zydz(jsonObject.optString("xfq_zydz"));
        }
        // optJSONArray returns null when "links" holds something other than an array, and that
        // null is passed on to setLinks; LinksRequest.specifyHttp returns early on a null array.
        if (!jsonObject.isNull("links")) {
            Global.getInstance().setLinks(jsonObject.optJSONArray("links"));
        }
        // Only the nested "config" object is kept, stored as its JSON text; if "game_ext" is not
        // an object or has no object under "config", the stored config stays as it was.
        if(!jsonObject.isNull("game_ext"))
        {
            JSONObject jsonObj = jsonObject.optJSONObject("game_ext");
            if(jsonObj != null)
            {
               JSONObject confJson =  jsonObj.optJSONObject("config");
               if(confJson != null) {
                   Global.getInstance().setYxConfig(confJson.toString());
               }
            }

        }

        if (!jsonObject.isNull("yhzx_dz")) {
            Global.getInstance().setUserCenter(jsonObject.optString("yhzx_dz"));
        }
        if (!jsonObject.isNull("customer_status")) {
            Global.getInstance().setXfq_kf(jsonObject.optInt("customer_status"));
        }
        if (!jsonObject.isNull("gift_status")) {
            Global.getInstance().setXfq_lb(jsonObject.optInt("gift_status"));
        }
        if (!jsonObject.isNull("xfq_zh")) {
            Global.getInstance().setXfq_zh(jsonObject.optInt("xfq_zh"));
        }
        if (!jsonObject.isNull("information_status")) {
            Global.getInstance().setXfq_zx(jsonObject.optInt("information_status"));
        }
        if (!jsonObject.isNull("login_or_reg")) {
            Global.getInstance().setViewStatus(jsonObject.optInt("login_or_reg", 0));
        }
        if(!jsonObject.isNull("auto_login_ms")){
            Global.getInstance().setAutoTime(jsonObject.optInt("auto_login_ms", 0));
        }
        // Stored as a boolean: 1 gives true, while 0, 2 or any unreadable value gives false.
        if(!jsonObject.isNull("first_login_status")){
            int fastLoginStatus = jsonObject.optInt("first_login_status",0);
            Global.getInstance().setFastLoginStatus(fastLoginStatus==1);
        }
        if(!jsonObject.isNull("third_login_methods")){
            Global.getInstance().setThirdLoginMethods(jsonObject.optJSONArray("third_login_methods"));
        }
        if(!jsonObject.isNull("weixin_pop")) {
            Global.getInstance().setWeixinPop(jsonObject.optJSONObject("weixin_pop"));
        }
        if(!jsonObject.isNull("cancellation_tips")){
            // 注销时提示框内容
            Global.getInstance().setCancellation_tips(jsonObject.optString("cancellation_tips"));
        }
    }
}
