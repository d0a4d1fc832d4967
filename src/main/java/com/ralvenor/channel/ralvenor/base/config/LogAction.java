package com.ralvenor.channel.ralvenor.base.config;

/**
 * 用户自定义(打点)行为
 */
public class LogAction {

	// 初始
	/** 初始化配置 */
	public static final int INIT_CONFIG = 1;
	/** 初始化配置 成功*/
	public static final int INIT_CONFIG_SUCCESS = 2;
	/** 初始化配置 失败*/
	public static final int INIT_CONFIG_FAIL = 3;

	// 普通登录、绑定、验证、解绑
	/** 点击微信登录 */
	public static final int CLICK_WECHAT_LOGIN = 10;
	/** 点击taptap登录 */
	public static final int CLICK_TAPTAP_LOGIN = 11;
	/** 点击 手机号码获取验证码 */
	public static final int PHONE_LOGIN_GET_VCODE = 15;
	/** 点击 手机号码获取验证码 成功*/
	public static final int PHONE_LOGIN_GET_VCODE_SUCCESS = 16;
	/** 点击 手机号码获取验证码 失败*/
	public static final int PHONE_LOGIN_GET_VCODE_FAIL = 17;
	/** 登录请求 */
	public static final int LOGIN_REQUEST = 30;
	/** 登录请求 成功*/
	public static final int LOGIN_REQUEST_SUCCESS = 31;
	/** 登录请求 失败*/
	public static final int LOGIN_REQUEST_FAIL = 32;
	/** 获取用户信息 */
	public static final int USER_INFO_REQUEST = 40;
	/** 获取用户信息 成功*/
	public static final int USER_INFO_REQUEST_SUCCESS = 41;
	/** 获取用户信息 失败*/
	public static final int USER_INFO_REQUEST_FAIL = 42;
	/** 绑定手机 */
	public static final int BIND_PHONE_REQUEST = 50;
	/** 绑定手机 成功*/
	public static final int BIND_PHONE_REQUEST_SUCCESS = 51;
	/** 绑定手机 失败*/
	public static final int BIND_PHONE_REQUEST_FAIL = 52;

	/** 解绑 */
	public static final int UNBIND_PHONE_REQUEST = 54;
	/** 解绑 成功*/
	public static final int UNBIND_PHONE_REQUEST_SUCCESS = 55;
	/** 解绑 失败*/
	public static final int UNBIND_PHONE_REQUEST_FAIL = 56;
	/** 实名认证 */
	public static final int NAME_AUTHENTICATION = 57;
	/** 实名认证 成功*/
	public static final int NAME_AUTHENTICATION_SUCCESS = 58;
	/** 实名认证 失败*/
	public static final int NAME_AUTHENTICATION_FAIL = 59;

	/** 通过手机找回密码——已绑定账号 */
	public static final int FIND_PWD_ACCOUNT_BIND_PHONE = 80;
	/** 通过手机找回密码——已绑定账号 成功*/
	public static final int FIND_PWD_ACCOUNT_BIND_PHONE_SUCCESS = 81;
	/** 通过手机找回密码——已绑定账号 失败*/
	public static final int FIND_PWD_ACCOUNT_BIND_PHONE_FAIL = 82;
	/** 通过手机找回密码——重置密码 */
	public static final int FIND_PWD_RESET_PWD = 85;
	/** 通过手机找回密码——重置密码 成功*/
	public static final int FIND_PWD_RESET_PWD_SUCCESS = 86;
	/** 通过手机找回密码——重置密码 失败*/
	public static final int FIND_PWD_RESET_PWD_FAIL = 87;

	// 游客
	/** 注册请求 */
	public static final int REGISTER_REQUEST = 827;
	/** 注册请求 成功*/
	public static final int REGISTER_REQUEST_SUCCESS = 828;
	/** 注册请求 失败*/
	public static final int REGISTER_REQUEST_FAIL = 829;
	/** 自动登录请求 */
	public static final int AUTO_LOGIN_REQUEST = 801;
	/** 自动登录请求 成功*/
	public static final int AUTO_LOGIN_REQUEST_SUCCESS = 802;
	/** 自动登录请求 失败*/
	public static final int AUTO_LOGIN_REQUEST_FAIL = 803;

	// 账号
	/** 点击账号注册 */
	public static final int CLICK_ACCOUNT_REG = 8;
	// 账号相关界面 完成
	/** 显示 登录首页 完成*/
	public static final int LOGIN_HOME_VIEW_COMPLETE = 860;
	/** 用户注册界面 完成*/
	public static final int ACCOUNT_REGISTER_VIEW_COMPLETE = 861;
	/** 客服中心 显示*/
	public static final int SHOW_KEFU_VIEW = 865;
	/** 客服中心 完成*/
	public static final int KEFU_VIEW_COMPLETE = 866;

	/** 切换账号 显示*/
	public static final int SHOW_SWITCH_ACCOUNT_VIEW = 867;
	/** 切换账号界面 完成*/
	public static final int SWITCH_ACCOUNT_VIEW_COMPLETE = 868;
	/** 切换账号界面 其他登录方式*/
	public static final int SWITCH_ACCOUNT_VIEW_OTHER_LOGIN = 869;
	/** 切换账号界面 其他*/
	public static final int SWITCH_ACCOUNT_VIEW_OTHER = 870;

	/** 账号注册 显示*/
	public static final int SHOW_ACCOUNT_REG_VIEW = 807;

	// 账号注册、登录 界面内容
	/** 显示 登录首页*/
	public static final int SHOW_LOGIN_HOME_VIEW = 805;
	/** 点击 账号登录按钮*/
	public static final int CLICK_ACCOUNT_LOGIN_BUTTON = 806;
	/** 注册协议*/
	public static final int CLICK_REG_AGREEMENT = 871;
	/** 隐私协议*/
	public static final int CLICK_PRIVACY_AGREEMENT = 872;
	/** 儿童协议*/
	public static final int CLICK_CHILD_AGREEMENT = 873;

	// 手机相关界面
	/** 手机登录界面 显示*/
	public static final int SHOW_PHONE_LOGIN_VIEW = 808;

	/** 成功连续登录 显示*/
	public static final int SHOW_AUTO_LOGIN_VIEW = 812;
	/** 成功连续登录 点击自动登录*/
	public static final int CLICK_AUTO_LOGIN_SWITCH = 813;
	/** 成功连续登录 自动登录倒计时结束*/
	public static final int AUTO_LOGIN_COUNTDOWN_OVER = 814;
	/** 实名认证*/
	public static final int SHOW_NAME_AUTHENTICATION_VIEW = 815;

	/** 点击 账号登录界面*/
	public static final int CLICK_ACCOUNT_LOGIN_VIEW = 910;
	/** 点击 手机密码登录界面*/
	public static final int CLICK_PHONE_PWD_LOGIN_VIEW = 911;
	/** 手机密码登录界面 显示*/
	public static final int SHOW_PHONE_PWD_LOGIN_VIEW = 912;
	/** 手机密码登录 请求*/
	public static final int PHONE_PWD_LOGIN_REQUEST = 913;
	/** 手机密码登录 成功*/
	public static final int PHONE_PWD_LOGIN_REQUEST_SUCCESS = 914;
	/** 手机密码登录 失败*/
	public static final int PHONE_PWD_LOGIN_REQUEST_FAIL = 915;

	/** 点击用户注册界面 显示*/
	public static final int CLICK_PHONE_REQUEST_VIEW = 916;
	/** 忘记密码 显示*/
	public static final int SHOW_PHONE_FORGET_PWD_VIEW = 917;
	/** 忘记密码 获取验证码 请求*/
	public static final int PHONE_FORGET_PWD_VCODE_REQUEST = 918;
	/** 忘记密码 获取验证码 成功*/
	public static final int PHONE_FORGET_PWD_VCODE_REQUEST_SUCCESS = 919;
	/** 忘记密码 获取验证码 失败*/
	public static final int PHONE_FORGET_PWD_VCODE_REQUEST_FAIL = 920;
	/** 忘记密码 请求*/
	public static final int PHONE_FORGET_FIND_PWD_REQUEST = 921;
	/** 忘记密码 成功*/
	public static final int PHONE_FORGET_FIND_PWD_REQUEST_SUCCESS = 922;
	/** 忘记密码 失败*/
	public static final int PHONE_FORGET_FIND_PWD_REQUEST_FAIL = 923;
	/** 手机 重置密码 显示*/
	public static final int SHOW_PHONE_RESET_PWD_VIEW = 924;
	/** 手机 重置密码 请求*/
	public static final int PHONE_RESET_PWD_REQUEST = 925;
	/** 手机 重置密码 成功*/
	public static final int PHONE_RESET_PWD_REQUEST_SUCCESS = 926;
	/** 手机 重置密码 失败*/
	public static final int PHONE_RESET_PWD_REQUEST_FAIL = 927;

	// 账号相关界面
	/** 显示账号 登录界面*/
	public static final int SHOW_ACCOUNT_LOGIN_VIEW = 928;
	/** 已绑定账号 显示*/
	public static final int SHOW_CHECK_ACCOUNT_BIND_PHONE_VIEW = 929;
	/** 检测账号绑定手机 请求*/
	public static final int CHECK_ACCOUNT_BIND_PHONE_REQUEST = 930;
	/** 检测账号绑定手机 成功*/
	public static final int CHECK_ACCOUNT_BIND_PHONE_REQUEST_SUCCESS = 931;
	/** 检测账号绑定手机 失败*/
	public static final int CHECK_ACCOUNT_BIND_PHONE_REQUEST_FAIL = 932;
	/** 账号绑定手机 */
	public static final int ACCOUNT_BINDED_PHONE = 933;
	/** 账号未绑定手机 */
	public static final int ACCOUNT_NOT_BINDED_PHONE = 934;
	/** 显示 忘记密码界面 */
	public static final int SHOW_ACCOUNT_FORGET_PWD_VIEW = 935;
	/** 忘记密码 请求*/
	public static final int ACCOUNT_FORGET_FIND_PWD_REQUEST = 936;
	/** 忘记密码 成功*/
	public static final int ACCOUNT_FORGET_FIND_PWD_REQUEST_SUCCESS = 937;
	/** 忘记密码 失败*/
	public static final int ACCOUNT_FORGET_FIND_PWD_REQUEST_FAIL = 938;
	/** 忘记密码 验证码 请求*/
	public static final int ACCOUNT_FORGET_PWD_VCOED_REQUEST = 939;
	/** 忘记密码 验证码 成功*/
	public static final int ACCOUNT_FORGET_PWD_VCOED_REQUEST_SUCCESS = 940;
	/** 忘记密码 验证码 失败*/
	public static final int ACCOUNT_FORGET_PWD_VCOED_REQUEST_FAIL = 941;

	/** 账号 重置密码 显示*/
	public static final int SHOW_ACCOUNT_RESET_PWD_VIEW = 942;
	/** 账号 重置密码 请求*/
	public static final int ACCOUNT_RESET_PWD_REQUEST = 943;
	/** 账号 重置密码 成功*/
	public static final int ACCOUNT_RESET_PWD_REQUEST_SUCCESS = 944;
	/** 账号 重置密码 失败*/
	public static final int ACCOUNT_RESET_PWD_REQUEST_FAIL = 945;

	/** 一键登录 注册成功*/
	public static final int PHONE_ONE_CLICK_REGISTER_SUCCESS = 946;
	/** 手机 注册成功*/
	public static final int PHONE_REGISTER_SUCCESS = 947;

	// 一键登录
	/** 一键登录 初始阿里云sdk*/
	public static final int PHONE_ONE_CLICK_INIT = 900;
	/** 一键登录 初始阿里云sdk 成功*/
	public static final int PHONE_ONE_CLICK_INIT_SUCCESS = 901;
	/** 一键登录 初始阿里云sdk 失败*/
	public static final int PHONE_ONE_CLICK_INIT_FAIL = 902;
	/** 一键登录 token 预取号 成功*/
	public static final int PHONE_ONE_CLICK_PRE_LOGIN_SUCCESS = 903;
	/** 一键登录 token 预取号 失败*/
	public static final int PHONE_ONE_CLICK_PRE_LOGIN_FAIL = 904;
	/** 一键登录 其他登录方式*/
	public static final int PHONE_ONE_CLICK_ORTHER_LOGIN = 905;
	/** 一键登录 获取运营商token 成功*/
	public static final int PHONE_ONE_CLICK_GETTOKEN_SUCCESS = 906;
	/** 一键登录 获取运营商token 失败*/
	public static final int PHONE_ONE_CLICK_GETTOKEN_FAIL = 907;
	/** 一键登录 登录 成功*/
	public static final int PHONE_ONE_CLICK_LOGIN_SUCCESS = 908;
	/** 一键登录 登录 失败*/
	public static final int PHONE_ONE_CLICK_LOGIN_FAIL = 909;

	/** 支付订单 验证成功 */
	public static final int ORDER_CHECK_SUCCESS = 844;		// 订单验证 成功

	/** 游戏数据打点 */
	/** 创建角色 */
	public static final int ROLE_CREATE = 853;
	/** 角色升级 */
	public static final int ROLE_LEVEL_UP = 852;

	/** 浮标点击 */
	public static final int CLICK_FLOAT_BUTTON = 93;
	public static final int CLICK_FLOAT_USER_CENTER = 94;
	public static final int CLICK_FLOAT_KE_FU = 95;
	public static final int CLICK_FLOAT_CONSULT = 96;
	public static final int CLICK_FLOAT_GIFT = 97;

	// 首登
	/** 获取权限 界面展示 */
	public static final int SHOW_PERMISSION_REQUEST = 729;
	/** 获取权限 用户同意 */
	public static final int PERMISSION_AGREE = 730;
	/** SDK开始初始化 */
	public static final int SDK_INIT_START = 731;
	/** 获取权限 用户拒绝 */
	public static final int PERMISSION_DSAGREE = 732;
	/** 头条初始化 */
	public static final int TOUTIAO_INIT = 733;

	/** 打开用户引导 */
	public static final int OPEN_USER_GUIDE = 979;
	public static final int OPEN_USER_GUIDE1 = 980;
	public static final int GUIDE_AGREE = 981;
	public static final int GUIDE_REFUSE_FIRST = 982;
	public static final int GUIDE_RETHINK = 983;
	public static final int GUIDE_REFUSE = 984;
	public static final int OPEN_USER_HTTP_FAIL = 985;
	public static final int ENTER_APP = 978;              //进入app
	public static final int EXIT_GAME = 987;                 //退出游戏
	/** 显示 实名认证 */
	public static final int NAME_AUTHENTICATION_VIEW_SWITCH = 992;

}
