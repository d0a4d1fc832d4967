/*
 * Holds one process-wide, mutable record of the logged-in user's session (token, IDs, names) and
 * of feature switches and page URLs, shared by every caller through getInstance. Each field is
 * read and written through plain accessors that do no checking, so the int switches keep whatever
 * value a caller stores and their 0/1 or -1 meanings hold only by convention. Defaults matter:
 * isLogin starts false, allConfig, yxConfig, oaid_two, ydToken and role_id start as empty strings
 * rather than null, pqm starts at -1 and view_status at 1, while the other reference fields stay
 * null until set.
 */
package com.ralvenor.common.juhesdk.module;

import org.json.JSONArray;

public class Global {
	/**
	 * Volatile is what makes the double-checked locking in getInstance work: a thread that sees a
	 * non-null reference also sees a fully built object.
	 */
	private static volatile Global global;
	
	private boolean isLogin = false;
	private int isNew;
	private String sdkType;
	private String token;
	private String userID;
	private String phone;
	private String nick;
	private String userName;
	private int regSdkId;	// 账号在哪个平台注册的sdk_id
	private int preventionAddiction; //网游防沉迷标记 1开启，2关闭（包含，实名认证接口）
	private int real_auth;	// 实名认证接口使用 1为开启，0为关闭
	private String real_auth_msg;
	/**
	 * Kept apart from fast_login_status below; nothing in this class derives one from the other,
	 * so callers must set each one themselves.
	 */
	private int android_fast_login;
	private String kf_detail;
	private int accpwd_reg;	// 是否开启注册功能 1 开启 0 关闭
	private int accpwd_status;	// 是否开启账号密码登录 1 开启 0 关闭
	private int show_wx;	//底部是否显示微信登录按钮 0 隐藏 1 显示
	private String child_agreement_url;
	private int agreement_status;// 1 开启菜单跳转网页协议  0 关闭菜单 直接跳转用户协议与隐私政策
	private String privacy_agreement_url;		//隐私与政策页面
	private String register_agreement_url;		//用户服务注册协议
	private int show_agreement; // 显示用户协议与隐私政策
	private String allConfig = "";	// 所有游戏的配置
	private String yxConfig = "";	// 当前游戏的配置

	private int xfq_open;	// 0: 关闭消费券功能 1: 开启消费券功能
	private int xfq_kf;	// 0: 隐藏我的消费券客服按钮 1: 展示我的消费券客服按钮
	private String xfq_zydz;// 消费券购买额度说明
	private int xfq_lb; // 0: 不显示消费券购买列表  1: 显示消费券购买列表显示消费券购买列表
	private int xfq_zx; // 0: 消费券自选购买金额关闭  1: 消费券自选购买金额开启
	private int xfq_zh; // 0: 消费券购买账户切换关闭  1: 消费券购买账户切换开启

	/**
	 * Stored and returned by reference, so a caller that changes the array from getLinks changes
	 * the shared state too.
	 */
	private JSONArray links;
	private String oaid_two = "";	// 上报的两项验证的oaid
	private String ydToken = "";	// 移动取号
	private String role_id = "";	// 角色ID
	private int pqm = -1;	// 权限管理开启状态  -1默认为未获取到后台数据  1为关闭状态  0为开启状态
	private int ia = 0; 	// 是否已经获取协议状态  1为已通过  0为未通过  默认为0
	
	private boolean canLogout = true; //是否可以本地注销
	private boolean fast_login_status = true; //true 走快登逻辑  false 不走快登逻辑
	private String pay_url;
	private String user_center;

	private int view_status = 1; //浮标显示状态  1显示  0隐藏
	/**
	 * Starts at 0 and is only changed through setAutoTime; no unit is enforced here.
	 */
	private int autoTime = 0;
	private boolean isAutoLogin = false; //是否进行了自动注册功能

	//强制更新功能
	private int must_update;			//是否进行强制更新  0：不强制更新  1:强制更新  必传
	private String must_update_msg; 	//更新信息           必传
	private String must_update_url; 	//更新链接
	
	/**
	 * Lazily creates the single instance; only this creation is guarded by a lock, and the getters
	 * and setters do no locking of their own.
	 */
	public static Global getInstance() {
		
		// The first check skips the lock once the instance exists; the second check, inside the
		// lock, stops two threads that both passed the first check from each building their own
		// instance.
		if(global == null) {
			synchronized(Global.class) {
				if(global == null) {
					global = new Global();
				}
			}
		}
		
		return global;
	}
	
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * The setter is named setIsLogin while the getter is isLogin, so the pair does not follow the
	 * bean naming of the other flags.
	 */
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getChild_agreement_url(){
		return child_agreement_url;
	}

	public void setChild_agreement_url(String child_agreement_url){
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

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public String getSdkType() {
		return sdkType;
	}

	public void setSdkType(String sdkType) {
		this.sdkType= sdkType;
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

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getRegSdkId() {
		return regSdkId;
	}

	public void setRegSdkId(int regSdkId) {
		this.regSdkId = regSdkId;
	}

	public int getPreventionAddiction() {
		return preventionAddiction;
	}

	public void setPreventionAddiction(int preventionAddiction) {
		this.preventionAddiction = preventionAddiction;
	}

	public String getReal_auth_msg() {
		return real_auth_msg;
	}

	public void setReal_auth_msg(String real_auth_msg) {
		this.real_auth_msg = real_auth_msg;
	}

	public int getAndroid_fast_login() {return android_fast_login; }

	public void setAndroid_fast_login(int android_fast_login) { this.android_fast_login = android_fast_login; }

	public String getKf_detail() {
		return kf_detail;
	}

	public void setKf_detail(String kf_detail) {
		this.kf_detail = kf_detail;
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

	public int getXfq_open() {
		return xfq_open;
	}

	public void setXfq_open(int xfq_open) {
		this.xfq_open = xfq_open;
	}

	public String getXfq_zydz() {
		return xfq_zydz;
	}

	public void setXfq_zydz(String xfq_zydz) {
		this.xfq_zydz = xfq_zydz;
	}

	/**
	 * Returns null until setLinks has been called, because the field has no default.
	 */
	public JSONArray getLinks() {
		return links;
	}

	public void setLinks(JSONArray links) {
		this.links = links;
	}

	public int getReal_auth() {
		return real_auth;
	}

	public void setReal_auth(int real_auth) {
		this.real_auth = real_auth;
	}
	
	public String getOaid_two() {
		return oaid_two;
	}

	public void setOaid_two(String oaid_two) {
		this.oaid_two = oaid_two;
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

	/**
	 * Returns an empty string rather than null until set, so callers may parse or compare it
	 * without a null check unless someone stores null.
	 */
	public String getAllConfig() {
		return allConfig;
	}

	public void setAllConfig(String allConfig) {
		this.allConfig = allConfig;
	}

	public String getYxConfig() {
		return yxConfig;
	}

	public void setYxConfig(String yxConfig) {
		this.yxConfig = yxConfig;
	}

	/**
	 * Unlike xfq_open and the other switches, 0 here means on and 1 means off, and -1 means no
	 * value has been stored yet.
	 */
	public int getPqm() {
		return pqm;
	}

	public void setPqm(int pqm) {
		this.pqm = pqm;
	}

	public void setIa(int ia) {
		this.ia = ia;
	}
		
	/**
	 * Starts at 0, so the protocol is treated as not yet passed until a caller stores 1.
	 */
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

	public void setPayUrl(String pay_url) {
		this.pay_url = pay_url;
	}

	public String getPayUrl() {
		return pay_url;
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

	public void setViewStatus(int status) {
		view_status = status;
	}

	/**
	 * Returns 1 until set, so the floating button counts as shown by default.
	 */
	public int getViewStatus() {
		return view_status;
	}

	public void setAutoTime(int autoTime) {
		this.autoTime = autoTime;
	}

	public int getAutoTime() {
		return autoTime;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		isAutoLogin = autoLogin;
	}

	public void setMustUpdate(int mustUpdate){
		must_update = mustUpdate;
	}

	/**
	 * Only the exact value 1 gives true; the default 0 and any other number, such as 2 or -1, all
	 * read as no forced update.
	 */
	public boolean isMustUpdate(){
		return must_update == 1;
	}

	public void setMustUpdateMsg(String mustUpdateMsg){
		must_update_msg = mustUpdateMsg;
	}

	public String getMustUpdateMsg(){
		return must_update_msg;
	}

	public void setMustUpdateUrl(String mustUpdateUrl){
		must_update_url = mustUpdateUrl;
	}

	public String getMustUpdateUrl(){
		return must_update_url;
	}
}
