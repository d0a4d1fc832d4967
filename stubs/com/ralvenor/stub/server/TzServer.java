// Stand-in for the TZ platform server (the host named by sdk_url in assets/tzsdk/SDKURL_config.ini):
// a plain HTTP server on 127.0.0.1:18090 answering each endpoint the app calls with the
// {status,msg,data} envelope, computed from the request. Accounts, tokens, SMS codes and orders are
// kept in memory; config answers come from config.json beside this file. Orders stay unpaid until
// a test calls markPaid. Written from the app's callers.
package com.ralvenor.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;

public class TzServer {
    public static final int PORT = 18090;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** Preset account registered by start()/reset(). */
    public static final String PRESET_ACCOUNT = "tztest";
    public static final String PRESET_PASSWORD = "123456";
    public static final String PRESET_PHONE = "13800138000";

    private static TzServer instance;
    private static JSONObject config;
    private static final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private static final Map<String, String> answers = new HashMap<>();
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final Map<String, String[]> pfTokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> smsSessions = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static String checkTimeMsg = "";
    private static String lastOrderId;
    private static int nextUserId;
    private static int nextOrder;

    private HttpServer http;

    private static class User {
        String userId, account, password, phone, wxCode, loginMsg = "";
        int regSdkId, realAuth, gameAccounts = 1, loginStatus = 200, sdkLogins;
        boolean cancelling;
    }

    private static class Order {
        String pfOrderId, orderId, price;
        boolean paid;
    }

    // ---------------------------------------------------------------- test controls

    /** Starts the server (fresh state) unless it already runs in this classloader. */
    public static synchronized TzServer start() {
        if (instance != null) return instance;
        reset();
        HttpServer http = null;
        for (int i = 0; http == null; i++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                // a stand-in left running by an earlier Robolectric sandbox of this JVM is asked to stop
                if (i == 0) askToStop();
                if (i > 600) throw new IllegalStateException("port " + PORT + " stays busy", e);
                LockSupport.parkNanos(100_000_000L);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        http.createContext("/", TzServer::handle);
        http.start();
        instance = new TzServer();
        instance.http = http;
        return instance;
    }

    public static void stop() {
        HttpServer http;
        synchronized (TzServer.class) {
            if (instance == null) return;
            http = instance.http;
            instance = null;
        }
        http.stop(0); // outside the lock: a request being handled needs it to finish
    }

    /** Back to config.json, no orders, no requests, only the preset account. */
    public static synchronized void reset() {
        try (InputStream in = TzServer.class.getResourceAsStream("config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("config.json", e);
        }
        for (Map<?, ?> m : List.of(requests, answers, tokens, pfTokens, smsCodes, smsSessions, orders)) m.clear();
        users.clear();
        checkTimeMsg = "";
        lastOrderId = null;
        nextUserId = 10001;
        nextOrder = 1;
        addAccount(PRESET_ACCOUNT, PRESET_PASSWORD, PRESET_PHONE);
        setRealAuth(PRESET_ACCOUNT, 1);
    }

    /** Form/query params received on a path, oldest first. */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized void markPaid(String pfOrderId) {
        Order order = orders.get(pfOrderId);
        if (order == null) throw new IllegalArgumentException("no order " + pfOrderId);
        order.paid = true;
    }

    /** pf_order_id of the last order /sdk/pay created. */
    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Registers an account (phone may be null); returns its user_id. */
    public static synchronized String addAccount(String account, String password, String phone) {
        User u = newUser(1);
        u.account = account;
        u.password = password;
        u.phone = phone;
        return u.userId;
    }

    /** key: account name, phone or user_id. real_auth 0 = not real-named, 1 = done, 4 = exempt. */
    public static synchronized void setRealAuth(String key, int realAuth) {
        user(key).realAuth = realAuth;
    }

    /** Number of game accounts /ralvenor/user/info lists for the user, and their cancelling flag. */
    public static synchronized void setGameAccounts(String key, int count, boolean cancelling) {
        User u = user(key);
        u.gameAccounts = count;
        u.cancelling = cancelling;
    }

    /** Makes /sdk/login answer this status for the user (e.g. -3007, -3016); 200 = normal. */
    public static synchronized void setSdkLoginStatus(String key, int status, String msg) {
        User u = user(key);
        u.loginStatus = status;
        u.loginMsg = msg;
    }

    /** msg that /api/user/check_time answers ("" = nothing to show). */
    public static synchronized void setCheckTimeMsg(String msg) {
        checkTimeMsg = msg;
    }

    /** Makes a path answer this envelope whatever is asked; data is JSON text, plain text or null. */
    public static synchronized void answer(String path, int status, String msg, String data) {
        answers.put(path, envelope(status, msg, data == null ? "" : parse(data)));
    }

    /** Sets a value of a config answer, e.g. setConfig("/api/config", "channel_info.must_update", 1). */
    public static synchronized void setConfig(String path, String key, Object value) {
        try {
            JSONObject obj = config.getJSONObject(path);
            String[] parts = key.split("\\.");
            for (int i = 0; i < parts.length - 1; i++) {
                if (obj.optJSONObject(parts[i]) == null) obj.put(parts[i], new JSONObject());
                obj = obj.getJSONObject(parts[i]);
            }
            obj.put(parts[parts.length - 1], value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(path + " " + key, e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        if (path.equals("/stub/shutdown")) { // only from this JVM (see start)
            boolean mine = String.valueOf(ProcessHandle.current().pid()).equals(params.get("pid"));
            send(ex, 200, "text/plain", mine ? "bye" : "no");
            if (mine) new Thread(TzServer::stop).start();
            return;
        }
        String body;
        synchronized (TzServer.class) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
            body = path.startsWith("/h5/") ? null : answers.containsKey(path) ? answers.get(path) : route(path, params);
        }
        if (body == null) {
            page(ex, path);
        } else {
            send(ex, 200, "application/json;charset=utf-8", body);
        }
    }

    private static String route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/config":
            case "/ralvenor/config":
            case "/api/config2":
            case "/active/act/config":
            case "/api/oaid/getCert":
                return ok(config.optJSONObject(path));
            case "/log/button/click":
            case "/log/tt":
            case "/log/client/role":
            case "/log/client/report_action":
            case "/ralvenor/button/click":
            case "/links/warmup":
                return ok(new JSONObject());
            case "/ralvenor/login":
                return login(p);
            case "/ralvenor/user/info":
                return userInfo(p);
            case "/ralvenor/sms/send":
                if (!isPhone(p.get("phone"))) return fail(-7000, "手机号格式不正确");
                sendCode(p.get("phone"));
                return ok(obj("limit_second", 60));
            case "/ralvenor/sms/sendwithname": {
                User u = find(p.get("name"));
                if (u == null || !eq(u.phone, p.get("phone"))) return fail(-7002, "手机号与账号不匹配");
                sendCode(u.phone);
                return ok("");
            }
            case "/ralvenor/sms/scheck": {
                String phone = p.get("phone_num");
                if (!checkCode(phone, p.get("sms_code"))) return fail(-7001, "验证码错误");
                String session = "sess" + Math.abs(random.nextLong());
                smsSessions.put(session, phone);
                return ok(obj("sms_session", session));
            }
            case "/ralvenor/user/account_is_bind_phone": {
                User u = find(p.get("name"));
                if (u == null || u.account == null) return fail(-2004, "账号不存在");
                return ok(obj("is_bind", u.phone != null, "phone", mask(u.phone)));
            }
            case "/ralvenor/user/phone_find_acc_pwd": {
                User u = find(p.get("name"));
                String phone = smsSessions.get(p.get("sms_session"));
                if (u == null || !eq(u.phone, phone) || !eq(phone, p.get("phone_num"))) {
                    return fail(-7004, "验证已失效，请重新获取验证码");
                }
                if (empty(p.get("psw")) || !p.get("psw").equals(p.get("re_psw"))) return fail(-2005, "两次密码不一致");
                u.password = p.get("psw");
                smsSessions.remove(p.get("sms_session"));
                return ok("");
            }
            case "/sdk/login":
                return sdkLogin(p);
            case "/api/user/info": {
                User u = pfUser(p);
                if (u == null) return fail(2000, "登录已过期，请重新登录");
                return ok(obj("user_id", num(p.get("user_id")), "nick", name(u), "reg_sdk_id", u.regSdkId,
                        "real_auth", u.realAuth));
            }
            case "/api/user/real_auth": {
                User u = pfUser(p);
                if (u == null) return fail(2000, "登录已过期，请重新登录");
                if (empty(p.get("real_name")) || p.get("id_card") == null || p.get("id_card").length() != 18) {
                    return fail(-3002, "身份证号码格式不正确");
                }
                u.realAuth = 1;
                return ok(obj("real_auth", 1, "game_time_limit", 0, "game_time_status", 0));
            }
            case "/api/user/check_time":
                if (pfUser(p) == null) return fail(2000, "登录已过期，请重新登录");
                return ok(obj("status", 0, "game_time_limit", 0, "msg", checkTimeMsg));
            case "/sdk/pay":
                return pay(p);
            case "/ralvenor/order/check":
            case "/api/order/check": {
                Order o = orders.get(p.get("pf_order_id"));
                if (o == null) return fail(-4001, "订单不存在");
                return ok(obj("status", o.paid ? 1 : 0, "amount", num(o.price), "price", num(o.price),
                        "is_report", 0, "order_id", o.orderId, "pf_order_id", o.pfOrderId));
            }
            default:
                return fail(404, "not found: " + path);
        }
    }

    private static String login(Map<String, String> p) {
        String method = String.valueOf(p.get("method"));
        String option = p.get("login_option");
        User u;
        boolean isNew = false;
        switch (method) {
            case "account":
                u = find(p.get("account"));
                if (u == null || !eq(u.account, p.get("account")) || !eq(u.password, p.get("password"))) {
                    return fail(-2001, "账号或密码错误");
                }
                break;
            case "account_reg":
                if (empty(p.get("account")) || empty(p.get("password"))) return fail(-2000, "账号或密码不能为空");
                if (find(p.get("account")) != null) return fail(-2002, "账号已存在");
                u = newUser(1);
                u.account = p.get("account");
                u.password = p.get("password");
                isNew = true;
                break;
            case "phone_psw":
                u = find(p.get("phone"));
                if (u == null || !eq(u.phone, p.get("phone")) || !eq(u.password, p.get("password"))) {
                    return fail(-2001, "手机号或密码错误");
                }
                break;
            case "phone": {
                String phone = p.get("phone");
                if ("ali_fast_login".equals(option)) {
                    // the one-click token stands for the phone number; anything else is refused
                    String token = p.get("ext_param");
                    if (!isPhone(token)) return fail(-2006, "一键登录失败");
                    phone = token;
                } else if ("code_login".equals(option)) {
                    if (!checkCode(phone, p.get("code"))) return fail(-7001, "验证码错误");
                }
                u = find(phone);
                if (u == null || !phone.equals(u.phone)) {
                    if (!"ali_fast_login".equals(option) && !"code_login".equals(option)) {
                        return fail(-2003, "登录已失效，请重新登录");
                    }
                    u = newUser(2);
                    u.phone = phone;
                    isNew = true;
                }
                break;
            }
            case "weixin": {
                String code = p.get("wx_code");
                if (empty(code)) return fail(-2007, "微信授权失败");
                u = null;
                for (User x : users) if (code.equals(x.wxCode)) u = x;
                if (u == null) {
                    u = newUser(3);
                    u.wxCode = code;
                    isNew = true;
                }
                break;
            }
            default:
                return fail(-2008, "不支持的登录方式");
        }
        String token = "tk" + Math.abs(random.nextLong());
        tokens.put(token, u);
        // the one-click path reads is_new as a boolean, the SMS path as an int
        Object isNewValue = "ali_fast_login".equals(option) ? (Object) isNew : (Object) (isNew ? 1 : 0);
        return ok(obj("user_id", num(u.userId), "token", token, "phone", u.phone == null ? "" : u.phone,
                "is_new", isNewValue));
    }

    private static String userInfo(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        if (u == null || !u.userId.equals(p.get("user_id"))) return fail(2000, "登录已过期，请重新登录");
        JSONArray list = new JSONArray();
        for (int i = 1; i <= u.gameAccounts; i++) {
            String id = gameId(u, i);
            list.put(obj("id", num(id), "account_sign", "sign" + id, "is_cancellationning", u.cancelling,
                    "server_name", "S" + i, "role_name", "role" + i));
        }
        return ok(obj("user_id", num(u.userId), "reg_sdk_id", u.regSdkId, "name", name(u),
                "phone", u.phone == null ? "" : u.phone, "phone_bind", u.phone == null ? 0 : 1, "list", list));
    }

    private static String sdkLogin(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        if (u == null || !u.userId.equals(p.get("uid"))) return fail(-3001, "渠道登录校验失败");
        if (u.loginStatus != 200) return fail(u.loginStatus, u.loginMsg);
        String gameId = gameId(u, 1);
        for (int i = 1; i <= u.gameAccounts; i++) {
            if (("sign" + gameId(u, i)).equals(p.get("ext"))) gameId = gameId(u, i);
        }
        String token = "pt" + Math.abs(random.nextLong());
        pfTokens.put(token, new String[]{u.userId, gameId});
        return ok(obj("user_id", num(gameId), "token", token, "is_new", u.sdkLogins++ == 0 ? 1 : 0));
    }

    private static String pay(Map<String, String> p) {
        if (pfUser(p) == null) return fail(2000, "登录已过期，请重新登录");
        if (empty(p.get("price")) || empty(p.get("order_id"))) return fail(-4000, "订单参数错误");
        Order o = new Order();
        o.pfOrderId = "PF" + System.currentTimeMillis() + (nextOrder++);
        o.orderId = p.get("order_id");
        o.price = p.get("price");
        orders.put(o.pfOrderId, o);
        lastOrderId = o.pfOrderId;
        JSONObject params = obj("pf_order_id", o.pfOrderId);
        for (String k : new String[]{"order_id", "price", "goods_name", "goods_desc", "goods_id", "buy_num",
                "server_id", "server_name", "role_id", "role_name", "user_id"}) {
            put(params, k, p.get(k) == null ? "" : p.get(k));
        }
        JSONObject payParam = obj("url", BASE + "/h5/pay.html", "params", params);
        return ok(obj("pf_order_id", o.pfOrderId, "order_id", o.orderId, "pay_param", payParam));
    }

    // ---------------------------------------------------------------- helpers

    private static User newUser(int regSdkId) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.regSdkId = regSdkId;
        users.add(u);
        return u;
    }

    private static User find(String key) {
        if (empty(key)) return null;
        for (User u : users) {
            if (key.equals(u.account) || key.equals(u.phone) || key.equals(u.userId)) return u;
        }
        return null;
    }

    private static User user(String key) {
        User u = find(key);
        if (u == null) throw new IllegalArgumentException("no user " + key);
        return u;
    }

    /** The user behind a platform token, when user_id is the game account id it was issued for. */
    private static User pfUser(Map<String, String> p) {
        String[] s = pfTokens.get(p.get("token"));
        if (s == null || !s[1].equals(p.get("user_id"))) return null;
        return find(s[0]);
    }

    private static String gameId(User u, int i) {
        return u.userId + (i < 10 ? "0" : "") + i;
    }

    private static String name(User u) {
        return u.account != null ? u.account : u.phone != null ? u.phone : "wx" + u.userId;
    }

    private static void sendCode(String phone) {
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
    }

    private static boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static String mask(String phone) {
        return phone == null ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Object num(String s) {
        try {
            double d = Double.parseDouble(s);
            return d == Math.rint(d) ? (Object) (long) d : (Object) d;
        } catch (NumberFormatException | NullPointerException e) {
            return s == null ? "" : s;
        }
    }

    private static Object parse(String text) {
        try {
            String t = text.trim();
            if (t.startsWith("{")) return new JSONObject(t);
            if (t.startsWith("[")) return new JSONArray(t);
        } catch (JSONException ignored) {
        }
        return text;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(k, e);
        }
    }

    private static String ok(Object data) {
        return envelope(200, "success", data == null ? "" : data);
    }

    private static String fail(int status, String msg) {
        return envelope(status, msg, "");
    }

    private static String envelope(int status, String msg, Object data) {
        return obj("status", status, "msg", msg == null ? "" : msg, "data", data).toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (empty(raw)) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s; // GET queries are sent raw, without encoding
        }
    }

    /** Trivial pages (and scripts/styles) for the web pages the app opens. */
    private static void page(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean js = name.endsWith(".js"), css = name.endsWith(".css");
        send(ex, 200, js ? "application/javascript" : css ? "text/css" : "text/html;charset=utf-8", js || css
                ? "/* " + name + " */"
                : "<!DOCTYPE html><html><head><title>" + name + "</title></head><body>" + name + "</body></html>");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void askToStop() {
        try {
            URL url = new URL(BASE + "/stub/shutdown?pid=" + ProcessHandle.current().pid());
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setReadTimeout(1000);
            c.getResponseCode();
        } catch (IOException ignored) {
        }
    }
}
