/*
 * Keeps process-wide login session data and server-supplied configuration in one lazily created
 * singleton, which other code reads and writes through getters and setters. Almost every member
 * stores and returns its value unchanged; setXfqStatus is the exception, turning an int code into
 * a boolean. JSON values are kept by reference, so a caller that changes a returned array or
 * object changes the stored one. Fields that nothing has set yet read as Java defaults or as the
 * initial values on their declarations.
 */
package com.ralvenor.channel.ralvenor.module;

import org.json.JSONArray;
import org.json.JSONObject;

public class Global {
    /**
     * 登录成功后返回的token
     */
    private String token;
    /**
     * Read and written only through setTzAccountId and getTzAccountId, and null until set.
     */
    private String tz_account_id;
    /**
     * 用户id
     */
    private String userID;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 注册渠道
     */
    private int regSdkId;

    /**
     * 用户登录状态
     */
    private boolean isLogin = false;
    /**
     * Has no direct setter: setXfqStatus derives it, and it reads false until then.
     */
    private boolean isXfqOpen;
    private String xfq_zydz;
    private boolean isRoleLogin = false;
    private boolean isAutoLogin = false;
    /**
     * The double-checked locking in getInstance relies on volatile; without it another thread
     * could see a non-null reference before the constructor's field writes are visible.
     */
    private static volatile Global global;
    private String kf_detail;
    private String user_center;

    /**
     * Stored as the very array passed in, and null until setThirdLoginMethods is called.
     */
    private JSONArray thirdLoginMethods;
    /**
     * Starts as an empty string rather than null, so getWxLoginUI returns null only if null is set
     * explicitly.
     */
    private String wxLoginUI = "";
    private String register_agreement_url;
    private String child_agreement_url;
    private String privacy_agreement_url;
    private String customer_cp_content;
    private int accpwd_reg;
    private int accpwd_status;
    private int show_wx;
    private int xfq_zh;
    private int xfq_lb;
    private int xfq_zx;
    private int xfq_kf;
    /**
     * Defaults to 1, so getViewStatus returns 1 before any setViewStatus call.
     */
    private int view_status = 1;
    private int autoTime = 0;
    private int agreement_status;
    private int show_agreement;
    private String oaid_two = "";
    /**
     * ydToken and role_id start as empty strings, so their getters return "" rather than null
     * until set.
     */
    private String ydToken = "";
    private String role_id = "";
    private String allConfig = "";
    private String yxConfig = "";
    private int isNew;
    /**
     * Starts at -1, so getPqm returns -1 until setPqm runs, unlike the int fields above that start
     * at 0.
     */
    private int pqm = -1;
    private int ia = 0;
    private String nick;
    private JSONArray links;
    private String pay_url;
    /**
     * canLogout and fast_login_status both start true and stay true until their setters pass
     * false.
     */
    private boolean canLogout = true;
    private boolean fast_login_status = true;
    private String userName;
    private int real_auth;
    private String sdkType;

    /**
     * The unsynchronized null test skips the lock once the instance exists. The second test inside
     * the lock stops two threads that both passed the first test from each creating an instance.
     */
    public static Global getInstance() {
        if (global == null) {
            synchronized (Global.class) {
                if (global == null) {
                    global = new Global();
                }
            }
        }
        return global;
    }

    /**
     * Returns false until setIsLogin(true) is called.
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Overwrites the flag directly; callers decide when a session begins or ends.
     */
    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public String getChild_agreement_url() {
        return this.child_agreement_url;
    }

    public void setChild_agreement_url(String child_agreement_url) {
        this.child_agreement_url = child_agreement_url;
    }

    public String getPrivacy_agreement_url() {
        return this.privacy_agreement_url;
    }

    public void setPrivacy_agreement_url(String privacy_agreement_url) {
        this.privacy_agreement_url = privacy_agreement_url;
    }

    public String getRegister_agreement_url() {
        return this.register_agreement_url;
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
        return this.agreement_status;
    }

    public void setAgreement_status(int agreement_status) {
        this.agreement_status = agreement_status;
    }

    public int getShow_agreement() {
        return this.show_agreement;
    }

    public void setShow_agreement(int show_agreement) {
        this.show_agreement = show_agreement;
    }

    public boolean isXfqOpen() {
        return isXfqOpen;
    }

    /**
     * Only the exact value 1 opens it; 0, negatives and any other number give false, so
     * setXfqStatus(2) leaves isXfqOpen() false.
     */
    public void setXfqStatus(int xfqStatus) {
        if (xfqStatus == 1) {
            this.isXfqOpen = true;
        } else {
            this.isXfqOpen = false;
        }
    }

    public String getXfq_zydz() {
        return xfq_zydz;
    }

    public void setXfq_zydz(String xfq_zydz) {
        this.xfq_zydz = xfq_zydz;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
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
        return this.ia;
    }

    public boolean isCanLogout() {
        return canLogout;
    }

    public void setCanLogout(boolean canLogout) {
        this.canLogout = canLogout;
    }

    public boolean isFastLoginStatus() {
        return this.fast_login_status;
    }

    public void setFastLoginStatus(boolean fast_login_status) {
        this.fast_login_status = fast_login_status;
    }

    public void setPayUrl(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getPayUrl() {
        return this.pay_url;
    }

    public void setUserCenter(String user_center) {
        this.user_center = user_center;
    }

    public String getUserCenter() {
        return this.user_center;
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
        return view_status;
    }

    public void setAutoTime(int autoTime) {
        this.autoTime = autoTime;
    }

    public int getAutoTime() {
        return autoTime;
    }

    public void setThirdLoginMethods(JSONArray thirdLoginMethods) {
        this.thirdLoginMethods = thirdLoginMethods;
    }

    public JSONArray getThirdLoginMethods() {
        return thirdLoginMethods;
    }

    public void setWxLoginUI(String wxLoginUI) {
        this.wxLoginUI = wxLoginUI;
    }

    public String getWxLoginUI() {
        return wxLoginUI;
    }

    /**
     * False until setRoleLogin(true) is called; like isLogin it is a plain flag with no side
     * effects.
     */
    public boolean isRoleLogin() {
        return isRoleLogin;
    }

    public void setRoleLogin(boolean roleLogin) {
        isRoleLogin = roleLogin;
    }

    /**
     * Keeps the passed object by reference; getUserInfo returns null before the first call.
     */
    public void saveUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }

    public JSONObject getUserInfo() {
        return this.userInfo;
    }

    /**
     * Declared after its accessors; with no initializer, it is null until saveUserInfo runs.
     */
    private JSONObject userInfo;

    public void setTzAccountId(String tz_account_id) {
        this.tz_account_id = tz_account_id;
    }

    public String getTzAccountId() {
        return this.tz_account_id;
    }

    /**
     * Stores the given object as is; getWeixinPop returns null until this is called.
     */
    public void setWeixinPop(JSONObject pop) {
        this.weixin_pop = pop;
    }

    public JSONObject getWeixinPop() {
        return this.weixin_pop;
    }

    private JSONObject weixin_pop;

    /**
     * Returns null until setCancellation_tips is called, since the field below has no initializer.
     */
    public String getCancellation_tips() {
        return cancellation_tips;
    }

    public void setCancellation_tips(String cancellation_tips) {
        this.cancellation_tips = cancellation_tips;
    }

    private String cancellation_tips;

}
