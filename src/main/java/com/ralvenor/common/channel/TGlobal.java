/*
 * Holds process-wide session and configuration state in one shared instance. It covers the login
 * flag, token and user id, agreement and pay URLs, integer switches and JSON received from
 * elsewhere. All of it is plain fields behind getters and setters, with no validation and no
 * locking except when the instance is created. TestGameSdk.logout resets only the user id, token,
 * login flag and regSdkId; every other field keeps its value until something overwrites it.
 */
package com.ralvenor.common.channel;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGlobal {
    /**
     * Created lazily by getInstance and shared by all callers afterwards.
     */
    private static TGlobal global;
    /**
     * token and userID start as null. After logout they become empty strings, so a check for a
     * missing user must handle both null and "".
     */
    private String token;
    private String userID;
    private String phone;
    /**
     * TestGameSdk.pay refuses to run while this is false.
     */
    private boolean isLogin = false;
    //注册的时候的渠道id
    private int regSdkId;
    //客服详情内容
    private String kf_detail;
    private String customer_cp_content;
    //账号密码注册
    private int accpwd_reg;
    //账号密码登录
    private int accpwd_status;
    //是否显示微信登录
    private int show_wx;
    //协议状态
    private int agreement_status;
    //登录是否显示协议
    private int show_agreement;
    //信服券是否开启
    private boolean isXfqOpen;
    //信服券指引地址
    private String xfq_zydz;
    //是否是新用户
    private int isNew;
    //用户中心按钮
    private String user_center;

    //支付请求地址
    private String pay_url;

    //儿童协议地址
    private String child_agreement_url;
    //隐私协议地址
    private String privacy_agreement_url;
    //注册协议地址
    private String register_agreement_url;


    /**
     * Holds the array passed to setLinks itself, so a caller that mutates the result of getLinks
     * changes it for every reader.
     */
    private JSONArray links;
    //移动统一登录token
    private String ydToken = "";
    private int xfq_kf;
    private int xfq_zh;
    private int real_auth;

    private String role_id = "";

    private String allConfig = "";
    private String yxConfig = "";
    /**
     * getPqm returns -1 and getIa returns 0 until their setters run.
     */
    private int pqm = -1;
    private int ia = 0;
    //角色是否可以注销
    private boolean canLogout = true;

    /**
     * isFastLoginStatus reports true until setFastLoginStatus(false) is called.
     */
    private boolean fast_login_status = true;
    //OAID值
    private String oaid_two = "";

    /**
     * getViewStatus returns 1 and getAutoTime returns 0 before anything is set.
     */
    private int view_status = 1;

    private int autoTime = 0;

    private boolean isAutoLogin = false;

    //用户信息
    private JSONObject userInfo;

    private String tz_account_id;

    private String wxLoginUI = "";

    private int xfq_lb;
    private int xfq_zx;
    private boolean isRoleLogin = false;

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check keeps two threads that both saw null from creating two instances.
     */
    public static TGlobal getInstance() {
        if (global == null) {
            synchronized (TGlobal.class) {
                if (global == null) {
                    global = new TGlobal();
                }
            }
        }
        return global;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * The three agreement URLs have no default and return null until they are set.
     */
    public String getChild_agreement_url() {
        return child_agreement_url;
    }

    public void setChild_agreement_url(String child_agreement_url) {
        this.child_agreement_url = child_agreement_url;
    }

    public String getPrivacy_agreement_url() {
        return privacy_agreement_url;
    }

    public void setPrivacy_agreement_url(String privacy_agreement_url) {
        this.privacy_agreement_url = privacy_agreement_url;
    }

    public String getRegister_agreement_url() {
        return register_agreement_url;
    }

    public void setRegister_agreement_url(String register_agreement_url) {
        this.register_agreement_url = register_agreement_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Defaults to 0, and logout puts it back to 0.
     */
    public int getRegSdkId() {
        return regSdkId;
    }

    public void setRegSdkId(int regSdkId) {
        this.regSdkId = regSdkId;
    }


    public String getKf_detail() {
        return kf_detail;
    }

    public void setKf_detail(String kf_detail) {
        this.kf_detail = kf_detail;
    }

    public String getCustomer_cp_content() {
        return customer_cp_content;
    }

    public void setCustomer_cp_content(String customer_cp_content) {
        this.customer_cp_content = customer_cp_content;
    }

    /**
     * These integer flags are stored exactly as given, with no range check.
     */
    public int getAccpwd_reg() {
        return accpwd_reg;
    }

    public void setAccpwd_reg(int accpwd_reg) {
        this.accpwd_reg = accpwd_reg;
    }

    public int getAccpwd_status() {
        return accpwd_status;
    }

    public void setAccpwd_status(int accpwd_status) {
        this.accpwd_status = accpwd_status;
    }

    public int getShow_wx() {
        return show_wx;
    }

    public void setShow_wx(int show_wx) {
        this.show_wx = show_wx;
    }



    public int getAgreement_status() {
        return agreement_status;
    }

    public void setAgreement_status(int agreement_status) {
        this.agreement_status = agreement_status;
    }

    public int getShow_agreement() {
        return show_agreement;
    }

    public void setShow_agreement(int show_agreement) {
        this.show_agreement = show_agreement;
    }

    public boolean isXfqOpen() {
        return isXfqOpen;
    }

    /**
     * Only the value 1 turns the flag on. For example, setXfqStatus(2) or setXfqStatus(-1) leaves
     * isXfqOpen() false.
     */
    public void setXfqStatus(int xfqStatus) {
        isXfqOpen = xfqStatus == 1 ? true : false;
    }

    public String getXfq_zydz() {
        return xfq_zydz;
    }

    public void setXfq_zydz(String xfq_zydz) {
        this.xfq_zydz = xfq_zydz;
    }

    public JSONArray getLinks() {
        return links;
    }

    public void setLinks(JSONArray links) {
        this.links = links;
    }

    public String getYdToken() {
        return ydToken;
    }

    public void setYdToken(String ydToken) {
        this.ydToken = ydToken;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getYxConfig() {
        return yxConfig;
    }

    public void setYxConfig(String yxConfig) {
        this.yxConfig = yxConfig;
    }

    public int getPqm() {
        return pqm;
    }

    public void setPqm(int pqm) {
        this.pqm = pqm;
    }

    public void setIa(int ia) {
        this.ia = ia;
    }

    public int getIa() {
        return ia;
    }

    public boolean isCanLogout() {
        return canLogout;
    }

    public void setCanLogout(boolean canLogout) {
        this.canLogout = canLogout;
    }

    public boolean isFastLoginStatus() {
        return fast_login_status;
    }

    public void setFastLoginStatus(boolean fast_login_status) {
        this.fast_login_status = fast_login_status;
    }

    /**
     * Set by TestGameSdk.pay from the order's pay_param.url field, or to "" when that field is
     * absent.
     */
    public String getPayUrl() {
        return pay_url;
    }

    public void setPayUrl(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setUserCenter(String user_center) {
        this.user_center = user_center;
    }

    public String getUserCenter() {
        return user_center;
    }

    public int getXfq_kf() {
        return xfq_kf;
    }

    public void setXfq_kf(int xfq_kf) {
        this.xfq_kf = xfq_kf;
    }

    public int getXfq_lb() {
        return xfq_lb;
    }

    public void setXfq_lb(int xfq_lb) {
        this.xfq_lb = xfq_lb;
    }

    public int getXfq_zh() {
        return xfq_zh;
    }

    public void setXfq_zh(int xfq_zh) {
        this.xfq_zh = xfq_zh;
    }

    public int getXfq_zx() {
        return xfq_zx;
    }

    public void setXfq_zx(int xfq_zx) {
        this.xfq_zx = xfq_zx;
    }

    public void setViewStatus(int view_status) {
        this.view_status = view_status;
    }

    public int getViewStatus() {
        return this.view_status;
    }

    public void setAutoTime(int autoTime) {
        this.autoTime = autoTime;
    }

    public int getAutoTime() {
        return this.autoTime;
    }

    /**
     * Null until setThirdLoginMethods runs. The setter stores the array itself, not a copy.
     */
    private JSONArray thirdLoginMethods;

    public void setThirdLoginMethods(JSONArray thirdLoginMethods) {
        this.thirdLoginMethods = thirdLoginMethods;
    }

    public JSONArray getThirdLoginMethods() {
        return this.thirdLoginMethods;
    }

    public void setWxLoginUI(String ui) {
        this.wxLoginUI = ui;
    }

    public String getWxLoginUI() {
        return this.wxLoginUI;
    }

    public boolean isRoleLogin() {
        return isRoleLogin;
    }

    public void setRoleLogin(boolean roleLogin) {
        isRoleLogin = roleLogin;
    }

    /**
     * Keeps the caller's JSONObject itself, so later changes to that object show through
     * getUserInfo.
     */
    public void saveUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }

    public JSONObject getUserInfo() {
        return this.userInfo;
    }

    public void setTzAccountId(String tz_account_id) {
        this.tz_account_id = tz_account_id;
    }

    public String getTzAccountId() {
        return tz_account_id;
    }
}
