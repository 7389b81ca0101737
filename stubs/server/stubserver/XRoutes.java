// Stand-in for the XPlatform game server: the routes under /x/.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Accounts (name, phone, visitor), SMS codes, tokens, real names, role data, online time, orders and
 * X coin balances, all in memory. Every POST is a signed form (GUtils.md5Sign with the game's key);
 * answers are JSON with "code" 0 for success, else a "reason". Tests read and set the state through
 * the static hooks at the end.
 */
public class XRoutes {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "x-app-key-1001";
    private static final int XCOIN = 3, XCOIN_RATIO = 1;
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    static class Account {
        String id, name, phone, password, device, realName = "", idCard = "";
        int type, age;
        long coins;
    }

    static class Order {
        String id, uid;
        int price, payType, coinNum, state;
        LocalDate date;
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String[]> tokens = new HashMap<>(); // token -> {uid, expiry ms}
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> roles = new HashMap<>();
    private static final Map<String, Map<String, String>> devices = new HashMap<>();
    private static final Map<String, Integer> dayOnline = new HashMap<>(); // uid|date -> seconds
    private static final Map<String, Long> sessions = new HashMap<>(); // uid -> start ms
    private static final Map<String, Integer> monthPayBase = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static long nextId = 100001;
    private static long tokenSeconds = 3600;
    private static Boolean night, holiday;
    private static int updateVersionCode;
    private static boolean forceUpdate;

    static void register(HttpServer server) {
        server.createContext("/x/", XRoutes::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().substring(2);
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (XRoutes.class) {
                if (path.endsWith(".html")) {
                    type = "text/html; charset=utf-8";
                    out = page(path, p).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = GSON.toJson(route(path, p)).getBytes(StandardCharsets.UTF_8);
                }
            }
            System.out.println("[x] " + path + " " + p + " -> " + new String(out, StandardCharsets.UTF_8).replaceAll("\\s+", " "));
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> route(String path, Map<String, String> p) {
        if (!APP_ID.equals(p.get("gameAppId"))) return fail("unknown game");
        if (!sign(p, APP_KEY).equals(p.get("sign"))) return fail("sign error");
        Account acc = accounts.get(p.getOrDefault("uid", ""));
        boolean tokenOk = acc != null && tokenValid(acc.id, p.get("accessToken"));
        switch (path) {
            case "/user/init":
                Map<String, Object> r = ok("config", config());
                r.put("checkUpdate", updateVersionCode > 0 ? 1 : 0);
                r.put("versionCode", updateVersionCode);
                r.put("versionName", "1." + updateVersionCode);
                r.put("downloadUrl", "http://127.0.0.1:18080/x/download");
                r.put("forceUpdate", forceUpdate ? 1 : 0);
                return r;
            case "/user/updateDevice":
                devices.put(p.get("deviceID"), p);
                return ok();
            case "/user/login": {
                Account a = byLogin(p.get("name"));
                if (a == null || a.type == 3 || !a.password.equals(p.get("passport"))) return fail("账号或密码错误");
                return login(a);
            }
            case "/user/tokenLogin":
                return tokenOk ? login(acc) : fail("登录已失效，请重新登录");
            case "/user/refreshToken":
                if (!tokenOk) return fail("登录已失效，请重新登录");
                tokens.remove(p.get("accessToken"));
                return ok("id", acc.id, "name", acc.name, "accessToken", newToken(acc.id), "tokenInvalidTimes", tokenSeconds);
            case "/user/register":
                return register(p);
            case "/user/check":
                return ok("exist", byPhone(p.get("phone")) != null);
            case "/user/sms": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[x] sms code for " + phone + ": " + code);
                return ok();
            }
            case "/user/forget": {
                Account a = byPhone(p.get("phone"));
                if (a == null) return fail("该手机号未注册");
                if (!useSms(p.get("phone"), p.get("code"))) return fail("验证码错误");
                if (!pwdOk(p.get("password"))) return fail("密码须为6到20位");
                a.password = p.get("password");
                return ok();
            }
            case "/user/bind": {
                if (!tokenOk) return fail("登录已失效，请重新登录");
                String err = bind(acc, p.get("phone"), p.get("code"));
                return err == null ? ok() : fail(err);
            }
            case "/user/upgrade": {
                if (!tokenOk) return fail("登录已失效，请重新登录");
                if (acc.type != 3) return fail("不是游客账号");
                if (!pwdOk(p.get("passport"))) return fail("密码须为6到20位");
                String err = bind(acc, p.get("phone"), p.get("code"));
                if (err != null) return fail(err);
                acc.type = 2;
                acc.name = acc.phone;
                acc.password = p.get("passport");
                tokens.remove(p.get("accessToken"));
                return ok("id", acc.id, "name", acc.name, "accessToken", newToken(acc.id), "tokenInvalidTimes", tokenSeconds);
            }
            case "/user/real": {
                if (!tokenOk) return fail("登录已失效，请重新登录");
                String name = p.getOrDefault("realName", "").trim(), id = p.getOrDefault("idCardNo", "").trim().toUpperCase();
                int age = ageOf(id);
                if (name.isEmpty() || age < 0) return fail("姓名或身份证号码无效");
                acc.realName = name;
                acc.idCard = id;
                acc.age = age;
                return ok("age", age);
            }
            case "/user/submit": {
                if (!tokenOk) return fail("登录已失效，请重新登录");
                Map<String, String> role = new TreeMap<>(p);
                role.remove("sign");
                roles.computeIfAbsent(acc.id, k -> new ArrayList<>()).add(role);
                return ok();
            }
            case "/user/onlineStart":
            case "/user/onlineStop":
            case "/user/onlineQuery": {
                String uid = p.getOrDefault("userID", "");
                if (!accounts.containsKey(uid)) return fail("用户不存在");
                if (path.endsWith("Start")) sessions.putIfAbsent(uid, System.currentTimeMillis());
                if (path.endsWith("Stop")) stopSession(uid);
                return ok("data", online(uid));
            }
            case "/order/create":
                return tokenOk ? createOrder(acc, p) : fail("登录已失效，请重新登录");
            case "/order/state": {
                Order o = orders.get(p.getOrDefault("orderID", ""));
                if (!tokenOk || o == null || !o.uid.equals(acc.id)) return fail("订单不存在");
                return ok("orderID", o.id, "state", o.state, "leftCoin", acc.coins);
            }
            default:
                return fail("unknown path " + path);
        }
    }

    private static Map<String, Object> register(Map<String, String> p) {
        String type = p.getOrDefault("type", ""), name = p.getOrDefault("name", "").trim();
        Account a = new Account();
        if ("3".equals(type)) {
            if (name.isEmpty()) return fail("游客登录失败");
            for (Account v : accounts.values()) {
                if (name.equals(v.device)) return visitorLogin(v);
            }
            a.type = 3;
            a.device = name;
            add(a);
            a.name = "游客" + a.id;
            return visitorLogin(a);
        }
        if (!pwdOk(p.get("passport"))) return fail("密码须为6到20位");
        if ("1".equals(type)) {
            if (!name.matches("[A-Za-z0-9_]{1,20}")) return fail("用户名不合法");
            if (byLogin(name) != null) return fail("用户名已存在");
        } else if ("2".equals(type)) {
            if (byLogin(name) != null) return fail("该手机号已注册");
            if (!useSms(name, p.get("extra"))) return fail("验证码错误");
            a.phone = name;
        } else {
            return fail("注册类型错误");
        }
        a.type = Integer.parseInt(type);
        a.name = name;
        a.password = p.get("passport");
        add(a);
        return ok("id", a.id, "name", a.name, "accessToken", newToken(a.id), "tokenInvalidTimes", tokenSeconds);
    }

    private static Map<String, Object> visitorLogin(Account a) {
        return ok("id", a.id, "name", a.name, "accessToken", newToken(a.id), "tokenInvalidTimes", tokenSeconds, "loginName", a.name);
    }

    private static Map<String, Object> createOrder(Account acc, Map<String, String> p) {
        Order o = new Order();
        try {
            o.price = Integer.parseInt(p.get("price"));
            o.payType = Integer.parseInt(p.get("payType"));
            o.coinNum = Integer.parseInt(p.getOrDefault("coinNum", "0"));
        } catch (NumberFormatException e) {
            return fail("订单参数错误");
        }
        if (o.price <= 0 || o.payType < 0 || o.payType > XCOIN || p.getOrDefault("productID", "").isEmpty()) return fail("订单参数错误");
        if (o.payType == XCOIN) {
            if (o.coinNum > 0) return fail("不能用X币购买X币");
            long cost = (long) Math.ceil(o.price * XCOIN_RATIO / 100.0);
            if (acc.coins < cost) return fail("X币余额不足");
            acc.coins -= cost;
            o.state = 1;
        }
        o.id = "X" + System.currentTimeMillis() + orders.size();
        o.uid = acc.id;
        o.date = LocalDate.now();
        orders.put(o.id, o);
        return ok("orderID", o.id, "state", o.state, "leftCoin", acc.coins);
    }

    /** Binds a phone to the account after checking its SMS code; null when done, else the reason. */
    private static String bind(Account acc, String phone, String code) {
        Account other = byPhone(phone);
        if (other != null && other != acc) return "该手机号已被绑定";
        if (!useSms(phone, code)) return "验证码错误";
        acc.phone = phone;
        return null;
    }

    private static Map<String, Object> login(Account a) {
        return ok("id", a.id, "name", a.name, "accessToken", newToken(a.id), "tokenInvalidTimes", tokenSeconds,
                "coinNum", a.coins, "realName", a.realName, "age", a.realName.isEmpty() ? 0 : a.age);
    }

    private static Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("website", "http://127.0.0.1:18080/x/m_usercenter.html");
        c.put("phoneNum", "400-000-0000");
        c.put("qq", "10000");
        for (String k : new String[]{"weixinPayOpenState", "alipayPayOpenState", "unionPayOpenState", "xcoinOpenState"}) c.put(k, "1");
        c.put("payWithPlugin", false);
        c.put("realNameCheckEnabled", true);
        c.put("realNameForceOnLogin", false);
        c.put("realNameForceOnPay", true);
        c.put("xcoinName", "X币");
        c.put("xcoinRatio", XCOIN_RATIO);
        c.put("supportVisitor", true);
        return c;
    }

    private static Map<String, Object> online(String uid) {
        LocalDateTime now = LocalDateTime.now();
        int dayPay = 0, monthPay = monthPayBase.getOrDefault(uid, 0);
        for (Order o : orders.values()) {
            if (!o.uid.equals(uid) || o.state != 1) continue;
            if (o.date.equals(now.toLocalDate())) dayPay += o.price;
            if (o.date.getMonth() == now.getMonth() && o.date.getYear() == now.getYear()) monthPay += o.price;
        }
        Long start = sessions.get(uid);
        int secs = dayOnline.getOrDefault(uid + "|" + now.toLocalDate(), 0) + (start == null ? 0 : (int) ((System.currentTimeMillis() - start) / 1000));
        boolean isNight = night != null ? night : now.getHour() >= 22 || now.getHour() < 8;
        boolean isHoliday = holiday != null ? holiday : now.getDayOfWeek() == DayOfWeek.SATURDAY || now.getDayOfWeek() == DayOfWeek.SUNDAY;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", uid);
        d.put("dayTotalTime", secs);
        d.put("dayTotalPay", dayPay);
        d.put("monthTotalPay", monthPay);
        d.put("isNight", isNight ? 1 : 0);
        d.put("isHoliday", isHoliday ? 1 : 0);
        return d;
    }

    private static void stopSession(String uid) {
        Long start = sessions.remove(uid);
        if (start != null) dayOnline.merge(uid + "|" + LocalDate.now(), (int) ((System.currentTimeMillis() - start) / 1000), Integer::sum);
    }

    /** The two web pages of the float window; they act through the app's JS bridge object "platform". */
    private static String page(String path, Map<String, String> p) {
        Account acc = accounts.get(p.getOrDefault("uid", ""));
        if (!APP_KEY.equals(p.get("appKey")) || acc == null || !tokenValid(acc.id, p.get("token"))) {
            return html("提示", "<p>登录已失效，请重新登录</p>");
        }
        String uid = esc(acc.id);
        if (path.equals("/m_gift.html")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (String gift : new String[]{"新手礼包", "每日礼包", "VIP礼包"}) {
                String code = md5(gift + acc.id).substring(0, 10).toUpperCase();
                sb.append("<li>").append(gift).append("：<b>").append(code).append("</b> <button onclick=\"platform.copyToClipboard('")
                        .append(code).append("')\">复制</button></li>");
            }
            return html("礼包中心", sb.append("</ul>").toString());
        }
        if (path.equals("/m_usercenter.html")) {
            String msg = "";
            if (p.containsKey("phone")) msg = "<p>" + esc(bind(acc, p.get("phone"), p.get("code")) == null ? "绑定成功" : "绑定失败") + "</p>";
            String self = "m_usercenter.html";
            return html("用户中心", msg
                    + "<p>账号：" + esc(acc.name) + "</p><p>ID：" + uid + " <button onclick=\"platform.copyToClipboard('" + uid + "')\">复制ID</button></p>"
                    + "<p>手机：" + esc(acc.phone == null ? "未绑定" : acc.phone) + "</p><p>X币余额：" + acc.coins + "</p>"
                    + "<h4>充值X币</h4><select id=\"t\"><option value=\"0\">微信</option><option value=\"1\">支付宝</option><option value=\"2\">银联</option></select>"
                    + " <button onclick=\"buy(6)\">6元=6 X币</button> <button onclick=\"buy(30)\">30元=30 X币</button>"
                    + "<script>function buy(n){platform.payForCoin(document.getElementById('t').value+',xcoin_'+n+','+n+','+n);}</script>"
                    + "<h4>绑定手机</h4><form action=\"" + self + "\">"
                    + hidden("gameId", p) + hidden("uid", p) + hidden("token", p) + hidden("appKey", p) + hidden("fromPlatform", p)
                    + "<input id=\"phone\" name=\"phone\" placeholder=\"手机号\"> <button type=\"button\" onclick=\"platform.sendSMS(document.getElementById('phone').value)\">获取验证码</button>"
                    + "<br><input name=\"code\" placeholder=\"验证码\"> <button type=\"submit\">绑定</button></form>"
                    + "<p><button onclick=\"platform.logout()\">退出登录</button></p>");
        }
        return html("404", "<p>not found</p>");
    }

    private static String hidden(String k, Map<String, String> p) {
        return "<input type=\"hidden\" name=\"" + k + "\" value=\"" + esc(p.getOrDefault(k, "")) + "\">";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Age from an 18-digit ID number with a valid check digit and birth date; -1 if invalid. */
    static int ageOf(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return -1;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean pwdOk(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    /** True once for the code last sent to the phone. */
    private static boolean useSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private static void add(Account a) {
        a.id = String.valueOf(nextId++);
        accounts.put(a.id, a);
    }

    private static Account byLogin(String name) {
        for (Account a : accounts.values()) {
            if (name != null && a.type != 3 && (name.equals(a.name) || name.equals(a.phone))) return a;
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private static String newToken(String uid) {
        String token = md5(uid + System.nanoTime() + RANDOM.nextLong());
        tokens.put(token, new String[]{uid, "" + (System.currentTimeMillis() + tokenSeconds * 1000)});
        return token;
    }

    private static boolean tokenValid(String uid, String token) {
        String[] t = token == null ? null : tokens.get(token);
        return t != null && t[0].equals(uid) && System.currentTimeMillis() < Long.parseLong(t[1]);
    }

    /** GUtils.md5Sign: MD5 hex of the sorted key=value pairs except "sign", joined by "&", plus the key. */
    static String sign(Map<String, String> p, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + key);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, Object> fail(String reason) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 1);
        r.put("reason", reason);
        return r;
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- test hooks ----

    /** The unused SMS code last sent to the phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized void reset() {
        accounts.clear();
        tokens.clear();
        smsCodes.clear();
        roles.clear();
        devices.clear();
        dayOnline.clear();
        sessions.clear();
        monthPayBase.clear();
        orders.clear();
        tokenSeconds = 3600;
        night = holiday = null;
        updateVersionCode = 0;
        forceUpdate = false;
    }

    /** The id of the account with this user name or phone, or null. */
    public static synchronized String userId(String nameOrPhone) {
        Account a = byLogin(nameOrPhone);
        return a == null ? null : a.id;
    }

    /** Adds a name-and-password account with this phone (or null), real-named with this ID number unless it is null; returns its id. */
    public static synchronized String addUser(String name, String phone, String password, String idCard) {
        Account a = new Account();
        a.type = 1;
        a.name = name;
        a.phone = phone;
        a.password = password;
        if (idCard != null) {
            a.realName = "测试用户";
            a.idCard = idCard;
            a.age = ageOf(idCard);
        }
        add(a);
        return a.id;
    }

    /** True while a session (onlineStart without onlineStop) runs. */
    public static synchronized boolean isOnline(String uid) {
        return sessions.containsKey(uid);
    }

    public static synchronized void setCoins(String uid, long coins) {
        accounts.get(uid).coins = coins;
    }

    public static synchronized long coins(String uid) {
        return accounts.get(uid).coins;
    }

    /** Today's online seconds so far (a running session counts on top). */
    public static synchronized void setOnlineSeconds(String uid, int secs) {
        dayOnline.put(uid + "|" + LocalDate.now(), secs);
    }

    /** Forces night time / a holiday on or off; null follows the clock and the weekday. */
    public static synchronized void setNight(Boolean isNight) {
        night = isNight;
    }

    public static synchronized void setHoliday(Boolean isHoliday) {
        holiday = isHoliday;
    }

    /** Fen paid this month before the orders the server holds. */
    public static synchronized void setMonthPay(String uid, int fen) {
        monthPayBase.put(uid, fen);
    }

    public static synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) last = id;
        return last;
    }

    public static synchronized int orderState(String orderId) {
        return orders.get(orderId).state;
    }

    /** What a pay channel's notification would do: marks the order paid and credits its X coins. */
    public static synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o.state == 1) return;
        o.state = 1;
        accounts.get(o.uid).coins += o.coinNum;
    }

    /** Lifetime of tokens issued from now on. */
    public static synchronized void setTokenSeconds(long secs) {
        tokenSeconds = secs;
    }

    /** Makes /user/init offer an update to versionCode (0: no update). */
    public static synchronized void setUpdate(int versionCode, boolean force) {
        updateVersionCode = versionCode;
        forceUpdate = force;
    }

    /** The role data submitted for the user, oldest first. */
    public static synchronized List<Map<String, String>> roles(String uid) {
        return new ArrayList<>(roles.getOrDefault(uid, new ArrayList<>()));
    }
}
