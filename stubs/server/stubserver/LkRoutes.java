// Stand-in for the LinkingSDK game server: the routes under /lk/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class LkRoutes {
    static final String HOST = "http://127.0.0.1:" + StubServer.PORT;
    static final String APP_ID = "1001";
    static final String SIGN_KEY = "lk_local_key";
    static final String U_PATH = "/s/" + APP_ID;
    static final String[] TYPES = {"充值问题", "账号问题", "游戏异常", "投诉建议", "其他问题"};
    static final int AVATARS = 6;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A LinkingSDK account; the non-transient fields are the JSON the SDK reads as User. */
    static class LkUser {
        String id, token = "", login_type, third_id = "", id_card = "", real_name = "", age = "-1", nick_name, phone = "", head_icon = "1";
        boolean is_new_user = true;
        int real_verify;
        transient String pwd = "", wx = "", day = "";
        transient int secs;
    }

    static class Ticket {
        String id, create_time, question, question_type, reply_content = "";
        int status = 1;
        boolean read = true;
        transient String uid;
    }

    static class Order {
        String order_no, date, product_desc, amount;
        transient String uid, type, product_id, cp_order_no, server_id, role_id, notify_url, extra;
    }

    private static final Map<String, LkUser> users = new LinkedHashMap<>();
    private static final Map<String, LkUser> tokens = new HashMap<>();
    private static final Map<String, String> phones = new HashMap<>(), devices = new HashMap<>(), wechats = new HashMap<>(),
            thirds = new HashMap<>(), smsCodes = new HashMap<>(), mqttSecrets = new HashMap<>();
    private static final Set<String> usedWxCodes = new HashSet<>();
    private static final List<Ticket> tickets = new ArrayList<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final List<String> logs = new ArrayList<>(), exceptions = new ArrayList<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static int nextUser, nextTicket, nextOrder;
    private static String configBody;
    private static int apkVer;
    private static long fixedNow;

    static {
        reset();
    }

    static void register(HttpServer server) {
        server.createContext("/lk/", LkRoutes::handle);
    }

    // ---------------------------------------------------------------- test hooks

    /** Clears every account, token, code, ticket, order and log, and restores the default settings. */
    public static synchronized void reset() {
        users.clear(); tokens.clear(); phones.clear(); devices.clear(); wechats.clear(); thirds.clear();
        smsCodes.clear(); mqttSecrets.clear(); usedWxCodes.clear(); tickets.clear(); orders.clear();
        logs.clear(); exceptions.clear();
        nextUser = 10000; nextTicket = 0; nextOrder = 0;
        configBody = null; apkVer = 1; fixedNow = 0;
    }

    /** The SMS code last sent to this phone and not used yet, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Customer service answers a ticket; the user then sees a red dot until it is read. */
    public static synchronized boolean answer(String ticketId, String text) {
        for (Ticket t : tickets) {
            if (t.id.equals(ticketId)) {
                t.reply_content = text; t.status = 2; t.read = false;
                return true;
            }
        }
        return false;
    }

    /** The check that follows a real-name submission fails: the account is unverified again. */
    public static synchronized void rejectRealName(String userId) {
        LkUser u = users.get(userId);
        u.real_name = ""; u.id_card = ""; u.age = "-1"; u.real_verify = 0;
    }

    /** The id of the newest ticket, or null. */
    public static synchronized String lastTicketId() {
        return tickets.isEmpty() ? null : tickets.get(tickets.size() - 1).id;
    }

    /** updateGame.apkVer in the settings (1 by default, not above the manifest versionCode). */
    public static synchronized void setApkVer(int ver) {
        apkVer = ver;
    }

    /** Serve this text as the settings body instead of the settings JSON; null = normal. */
    public static synchronized void setConfigBody(String body) {
        configBody = body;
    }

    /** Every body POSTed to the log URL, in order. */
    public static synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    /** Every body POSTed to /question/exceptionRecord, in order. */
    public static synchronized List<String> exceptions() {
        return new ArrayList<>(exceptions);
    }

    /** Adds online time for today, as check_token's `time` does. */
    public static synchronized void addOnlineTime(String userId, int seconds) {
        LkUser u = users.get(userId);
        if (u != null) addTime(u, seconds);
    }

    /** Fixes the server clock (epoch ms) for the night and daily rules; 0 = the real clock. */
    public static synchronized void setNow(long epochMillis) {
        fixedNow = epochMillis;
    }

    /** The next new account gets this id (ids count up from 10001 by default). */
    public static synchronized void setNextUserId(int id) {
        nextUser = id - 1;
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange x) throws IOException {
        try {
            String body = new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (LkRoutes.class) {
                route(x, x.getRequestURI().getPath().substring(3), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "application/json", fail("500", String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void route(HttpExchange x, String p, String body) throws IOException {
        if (p.equals("/config.json")) {
            text(x, configBody != null ? configBody : settings());
            return;
        }
        if (p.equals("/floatad/zh.json") || p.equals("/floatad/en.json")) {
            text(x, floatAd(p.contains("zh")));
            return;
        }
        if (p.startsWith("/img/") && (p.endsWith(".png") || p.endsWith(".gif"))) {
            send(x, 200, p.endsWith(".png") ? "image/png" : "image/gif", image(p.substring(5)));
            return;
        }
        if (p.equals("/download/game.apk")) {
            // This stub serves 64 KiB of counting bytes that only start with the zip signature
            // "PK", not an installable package.
            byte[] apk = new byte[64 * 1024];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
            apk[0] = 'P'; apk[1] = 'K';
            send(x, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        if (p.equals("/agreement.html") || p.equals("/privacy.html") || p.equals("/share.html")) {
            String title = p.startsWith("/agreement") ? "用户协议" : p.startsWith("/privacy") ? "隐私政策" : "示例游戏";
            send(x, 200, "text/html; charset=utf-8", ("<html><body><h3>" + title + "</h3><p>" + title + "（本地测试页面）</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(x.getRequestMethod())) {
            send(x, 404, "application/json", fail("404", "not found").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject in = input(body, x.getRequestHeaders().getFirst("Content-Type"));
        if (in.has("sign") && !signOk(in)) {
            text(x, fail("1001", "sign error"));
            return;
        }
        if (p.equals("/log")) {
            logs.add(body);
            text(x, ok(null));
            return;
        }
        if (!p.startsWith(U_PATH + "/")) {
            send(x, 404, "application/json", fail("404", "not found").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String header = x.getRequestHeaders().getFirst("LK_TOKEN");
        LkUser me = header == null ? null : tokens.get(header);
        text(x, api(p.substring(U_PATH.length()), in, me));
    }

    /** The endpoints under U; returns the response body. */
    private static String api(String r, JsonObject in, LkUser me) {
        String phone = s(in, "phone");
        switch (r) {
            case "/login/phone_login_code":
                if (!validPhone(phone)) return fail("2001", "请输入正确的手机号");
                sendCode(phone);
                return ok(phones.containsKey(phone));
            case "/login/phone_binding_code":
                if (!validPhone(phone)) return fail("2001", "请输入正确的手机号");
                if (!phones.containsKey(phone)) sendCode(phone);
                return ok(phones.containsKey(phone));
            case "/user/rs/pwd_code":
                if (!phones.containsKey(phone)) return fail("2004", "该手机号未注册");
                sendCode(phone);
                return ok(null);
            case "/user/rs/pwd": {
                LkUser u = users.get(phones.get(phone));
                if (u == null) return fail("2004", "该手机号未注册");
                if (s(in, "pwd").isEmpty()) return fail("2007", "请输入新密码");
                if (!useCode(phone, s(in, "code"))) return fail("2003", "验证码错误或已失效");
                u.pwd = s(in, "pwd");
                return ok(null);
            }
            case "/login/phone_login": {
                LkUser u = users.get(phones.get(phone));
                String code = s(in, "code"), pwd = s(in, "pwd");
                if (!code.isEmpty()) {
                    if (!useCode(phone, code)) return fail("2003", "验证码错误或已失效");
                    if (u == null) {
                        u = newUser("Phone", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
                        u.phone = phone; u.pwd = pwd; u.third_id = "Phone" + u.id;
                        phones.put(phone, u.id);
                    }
                } else {
                    if (u == null) return fail("2004", "该手机号未注册，请使用验证码登录");
                    if (u.pwd.isEmpty() || !u.pwd.equals(pwd)) return fail("2005", "密码错误");
                }
                return login(u, true);
            }
            case "/login/direct_login": {
                String device = s(in, "device_id");
                if (device.isEmpty()) return fail("2008", "缺少设备标识");
                LkUser u = users.get(devices.get(device));
                if (u == null) {
                    u = newUser("Guest", "游客");
                    u.nick_name = "游客" + u.id;
                    devices.put(device, u.id);
                }
                return login(u, true);
            }
            // WeChat auth codes are opaque and must be exchanged with WeChat for the user's
            // openid; this stub contacts no one and keys the account on the code's text before the
            // first ':', so "a:1" and "a:2" are two usable codes for one and the same account.
            case "/login/we_chat_login": {
                String code = s(in, "code");
                if (code.isEmpty() || !usedWxCodes.add(code)) return fail("2009", "微信授权码无效或已使用");
                String key = code.contains(":") ? code.substring(0, code.indexOf(':')) : code;
                LkUser u = users.get(wechats.get(key));
                if (u == null) {
                    u = newUser("WeChat", "微信用户");
                    u.nick_name = "微信用户" + u.id; u.wx = key; u.third_id = "WeChat" + u.id;
                    wechats.put(key, u.id);
                }
                return login(u, true);
            }
            case "/login/tp_login":
                return thirdLogin(s(in, "type") + ":" + s(in, "account"), s(in, "account"));
            // Facebook and Google tokens are not checked with those services here; the token
            // string itself is the account key, so a fresh token for the same person creates a new
            // account.
            case "/login/fb_login":
                return thirdLogin("Facebook:" + s(in, "access_token"), s(in, "access_token"));
            case "/login/gg_login":
                return thirdLogin("Google:" + s(in, "id_token"), s(in, "id_token"));
            case "/login/auto_login":
                return me == null ? fail("2101", "token失效，请重新登录") : login(me, false);
            case "/config/avatar_list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 1; i <= AVATARS; i++) list.add(map("id", i, "url", HOST + "/lk/img/avatar" + i + ".png"));
                return ok(list);
            }
            case "/config/question_types":
                return ok(map("types", TYPES));
            case "/question/exceptionRecord":
                exceptions.add(in.toString());
                return ok(null);
            case "/user/verify/real_name": {
                LkUser u = me != null ? me : users.get(s(in, "user_id"));
                if (u == null) return fail("2101", "登录失效，请重新登录");
                int age = age(s(in, "id_card"));
                if (s(in, "name").isEmpty()) return fail("2010", "请输入姓名");
                if (age < 0) return fail("2011", "身份证号码无效");
                u.real_name = s(in, "name"); u.id_card = s(in, "id_card").toUpperCase(); u.age = String.valueOf(age); u.real_verify = 1;
                return ok(u);
            }
            default:
                break;
        }
        // Everything below needs the logged-in user's token (LK_TOKEN header; mqtt/token also in the body).
        if (r.equals("/mqtt/token") && in.has("token")) me = tokens.get(s(in, "token"));
        if (me == null) return fail("2101", "登录失效或账号在其它设备登录");
        switch (r) {
            case "/user/bind":
                return bind(me, in);
            case "/user/link": {
                if (s(in, "type").isEmpty() || s(in, "token").isEmpty()) return fail("2012", "绑定参数错误");
                String key = s(in, "type") + ":" + s(in, "token");
                if (thirds.containsKey(key) && !thirds.get(key).equals(me.id)) return fail("2013", "该账号已绑定其他用户");
                thirds.put(key, me.id);
                if (me.third_id.isEmpty()) me.third_id = s(in, "token");
                me.login_type = s(in, "type");
                return ok(me);
            }
            case "/user/c/hi": {
                int hi = toInt(s(in, "hi"));
                if (hi < 1 || hi > AVATARS) return fail("2014", "头像不存在");
                me.head_icon = String.valueOf(hi);
                return ok(me);
            }
            case "/user/test_del":
                deleteUser(me);
                return ok(null);
            case "/user/check_token":
                addTime(me, Math.max(0, toInt(s(in, "time"))));
                return addiction(me);
            case "/user/check_anti_addiction":
                return addiction(me);
            case "/user/check_session_token":
                return ok(null);
            case "/user/real_name_info":
                return ok(map("user_id", me.id, "real_name", me.real_name, "id_card", me.id_card, "age", me.age, "real_verify", me.real_verify));
            case "/mqtt/token": {
                String secret = mqttSecrets.get(me.token);
                if (secret == null) mqttSecrets.put(me.token, secret = hex(16));
                return ok(secret);
            }
            case "/pay/create":
                return createOrder(me, in);
            case "/pay/record_query": {
                List<Order> list = new ArrayList<>();
                for (Order o : orders) if (o.uid.equals(me.id) && o.date.startsWith(s(in, "one_month"))) list.add(0, o);
                return ok(map("records", list));
            }
            case "/question/submit": {
                if (s(in, "question").isEmpty()) return fail("2015", "请输入问题描述");
                Ticket t = new Ticket();
                t.id = String.valueOf(++nextTicket); t.uid = me.id; t.create_time = now().format(TIME);
                t.question = s(in, "question"); t.question_type = s(in, "question_type");
                tickets.add(t);
                return ok(map("id", t.id));
            }
            case "/question/list": {
                List<Ticket> list = new ArrayList<>();
                for (Ticket t : tickets) if (t.uid.equals(me.id)) list.add(0, t);
                return ok(list);
            }
            case "/question/read":
                for (Ticket t : tickets) if (t.uid.equals(me.id) && t.id.equals(s(in, "id"))) t.read = true;
                return ok(null);
            default:
                return fail("404", "no such api: " + r);
        }
    }

    // ---------------------------------------------------------------- accounts

    private static LkUser newUser(String loginType, String nick) {
        LkUser u = new LkUser();
        u.id = String.valueOf(++nextUser); u.login_type = loginType; u.nick_name = nick;
        users.put(u.id, u);
        return u;
    }

    /** Answers {token, user}; newToken replaces the user's token (the old one stops working). Refused while the anti-addiction rules block the user. */
    private static String login(LkUser u, boolean newToken) {
        String code = blockCode(u);
        if (code != null) return addictionFail(u, code);
        if (newToken) {
            tokens.remove(u.token);
            u.token = hex(16);
            tokens.put(u.token, u);
        }
        String out = ok(map("token", u.token, "user", u));
        u.is_new_user = false;
        return out;
    }

    private static String thirdLogin(String key, String account) {
        if (account.isEmpty()) return fail("2012", "账号不能为空");
        LkUser u = users.get(thirds.get(key));
        if (u == null) {
            u = newUser("ThirdAccount", account);
            u.third_id = account;
            thirds.put(key, u.id);
        }
        return login(u, true);
    }

    private static String bind(LkUser me, JsonObject in) {
        String type = s(in, "type"), code = s(in, "token");
        if ("Phone".equals(type)) {
            String phone = s(in, "phone");
            if (!validPhone(phone)) return fail("2001", "请输入正确的手机号");
            if (phones.containsKey(phone)) return fail("2016", "手机号已经绑定账户");
            if (!useCode(phone, code)) return fail("2003", "验证码错误或已失效");
            phones.remove(me.phone);
            me.phone = phone; me.third_id = "Phone" + me.id; me.login_type = "Phone";
            if (!s(in, "pwd").isEmpty()) me.pwd = s(in, "pwd");
            phones.put(phone, me.id);
            return ok(me);
        }
        if ("WeChat".equals(type)) {
            if (code.isEmpty() || !usedWxCodes.add(code)) return fail("2009", "微信授权码无效或已使用");
            String key = code.contains(":") ? code.substring(0, code.indexOf(':')) : code;
            if (wechats.containsKey(key) && !wechats.get(key).equals(me.id)) return fail("2017", "该微信已绑定其他账号");
            me.wx = key;
            if (me.third_id.isEmpty()) me.third_id = "WeChat" + me.id;
            wechats.put(key, me.id);
            return ok(me);
        }
        return fail("2012", "不支持的绑定类型");
    }

    private static void deleteUser(LkUser u) {
        users.remove(u.id);
        tokens.remove(u.token);
        for (Map<String, String> m : Arrays.asList(phones, devices, wechats, thirds)) m.values().removeIf(u.id::equals);
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * The code is printed to standard output and read back through smsCode() instead of being sent
     * by SMS.
     */
    private static void sendCode(String phone) {
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[LK stub] SMS code for " + phone + ": " + code);
    }

    /** A code works once. */
    private static boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** Age in full years from an 18-digit Chinese ID number, or -1 when its checksum or birth date is wrong. */
    static int age(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return -1;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return -1;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate today = now().toLocalDate();
            return birth.isAfter(today) ? -1 : Period.between(birth, today).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- anti-addiction

    private static boolean isGuest(LkUser u) {
        return u.id_card.isEmpty() && u.phone.isEmpty() && u.wx.isEmpty() && u.third_id.isEmpty();
    }

    private static boolean isMinor(LkUser u) {
        return !u.id_card.isEmpty() && toInt(u.age) < 18;
    }

    private static int today(LkUser u) {
        String day = now().toLocalDate().toString();
        if (!day.equals(u.day)) {
            u.day = day;
            u.secs = 0;
        }
        return u.secs;
    }

    private static void addTime(LkUser u, int seconds) {
        today(u);
        u.secs += seconds;
    }

    /** 2234 guest past 60 min without real name; 2235 minor at night (22:00-8:00); 2236 minor past 90 min. */
    private static String blockCode(LkUser u) {
        int secs = today(u), hour = now().getHour();
        if (isGuest(u) && secs >= 3600) return "2234";
        if (isMinor(u) && (hour >= 22 || hour < 8)) return "2235";
        if (isMinor(u) && secs >= 5400) return "2236";
        return null;
    }

    private static Map<String, Object> addictionData(LkUser u) {
        boolean dot = false;
        for (Ticket t : tickets) dot |= t.uid.equals(u.id) && t.status == 2 && !t.read;
        int limit = isGuest(u) ? 3600 : isMinor(u) ? 5400 : 0;
        return map("question_red_dot", dot, "ok", limit == 0, "limit", limit, "time", today(u), "user_id", u.id);
    }

    private static String addiction(LkUser u) {
        String code = blockCode(u);
        return code != null ? addictionFail(u, code) : ok(addictionData(u));
    }

    private static String addictionFail(LkUser u, String code) {
        String desc = "2234".equals(code) ? "游客模式累计试玩已满60分钟，请绑定账号并实名认证"
                : "2235".equals(code) ? "未成年人每日22点-次日8点无法使用游戏" : "未成年人今日游戏时间已满90分钟";
        return GSON.toJson(map("success", false, "code", code, "desc", desc, "data", addictionData(u)));
    }

    // ---------------------------------------------------------------- pay

    private static String createOrder(LkUser me, JsonObject in) {
        String type = s(in, "type");
        if (!"alipay".equals(type) && !"wechat".equals(type)) return fail("3001", "不支持的支付方式");
        double amount;
        try {
            amount = Double.parseDouble(s(in, "amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || s(in, "product_id").isEmpty()) return fail("3002", "订单参数错误");
        LocalDateTime t = now();
        Order o = new Order();
        o.order_no = "LK" + t.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++nextOrder);
        o.date = t.format(TIME); o.product_desc = s(in, "product_desc"); o.amount = s(in, "amount");
        o.uid = me.id; o.type = type; o.product_id = s(in, "product_id"); o.cp_order_no = s(in, "cp_order_no");
        o.server_id = s(in, "server_id"); o.role_id = s(in, "role_id"); o.notify_url = s(in, "notify_url"); o.extra = s(in, "extra");
        orders.add(o);
        long seconds = t.atZone(ZoneId.systemDefault()).toEpochSecond();
        if ("alipay".equals(type)) {
            String biz = GSON.toJson(map("out_trade_no", o.order_no, "total_amount", String.format("%.2f", amount),
                    "subject", o.product_desc, "product_code", "QUICK_MSECURITY_PAY"));
            // The app_id is a fixed value, and although sign_type says RSA2, which Alipay defines
            // as a SHA256withRSA signature made with the merchant's private key, the sign appended
            // below is an MD5 of this parameter string plus SIGN_KEY.
            String params = "app_id=2021000000000001&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + enc(t.format(TIME)) + "&version=1.0";
            return ok(map("order_no", o.order_no, "body", params + "&sign=" + enc(md5(params + SIGN_KEY))));
        }
        // appid and partnerid are fixed values, and there is no package field, which WeChat Pay's
        // APP payment request carries.
        Map<String, Object> body = map("appid", "wx_local_app", "partnerid", "1900000001", "prepayid", "wx" + o.order_no,
                "noncestr", hex(8), "timestamp", String.valueOf(seconds));
        // WeChat Pay signs the sorted pairs as key=value joined by '&' with "&key=" and the API
        // key appended; this stub hashes the TreeMap's own text, such as "{appid=...,
        // noncestr=..., partnerid=..., prepayid=..., timestamp=...}", followed by SIGN_KEY.
        body.put("paySign", md5(new TreeMap<>(body).toString() + SIGN_KEY).toUpperCase());
        return ok(map("order_no", o.order_no, "wechat_body", body));
    }

    // ---------------------------------------------------------------- settings and float ad

    private static String settings() {
        String s = "{'mode_debug':true,'real_name_switch':true,'wsy':false,'wx_service_num':'lk_service',"
                + "'ready_type':'LK','pay_type':'alipay,wechat',"
                + "'sdk_config':{'app_id_android':'" + APP_ID + "','key_android':'" + SIGN_KEY + "'},"
                + "'auth_config':{'base_ser_url':'" + HOST + "/lk/s/','auth_type':'guest,wechat',"
                + "'auth_guest_uri':'/login/direct_login','auth_fb_uri':'/login/fb_login','auth_gg_uri':'/login/gg_login',"
                + "'auth_link':'/user/link','auth_third_type':'tp','check_time':'30',"
                + "'licenseagreement':'" + HOST + "/lk/agreement.html','privacypolicy':'" + HOST + "/lk/privacy.html'},"
                + "'wx_config':{'app_id_android':'wx_local_app'},"
                + "'point_config':{'lk':{'log_base_uri':'" + HOST + "/lk/log','ak':'local'},'af':{'appsflyer_key_android':''}},"
                + "'ad_config_android':{'isautoload':true,"
                + "'topOn':{'appId':'a_local_topon','appKey':'k_local_topon','isTest':true,"
                + "'rewardvideo':['b_topon_reward'],'interstitial':['b_topon_inter'],'banner':['b_topon_banner']},"
                + "'tiktok':{'appid':'tt_local','appname':'示例游戏','needpreloading':true,"
                + "'rewardvideo':[{'id':'tt_reward','rewardName':'金币','rewardAmount':10}],"
                + "'interstitial':[{'id':'tt_inter','size':[600,400]}],'fullscreen':[{'id':'tt_full'}],"
                + "'banner':[{'id':'tt_banner','iscarousel':false,'interval':30,'size':[600,90]}]},"
                + "'gdt':{'appid':'gdt_local','istest':true,'needpreloading':true,'testdeviceid':'',"
                + "'rewardvideo':['gdt_reward'],'interstitial':['gdt_inter'],'fullscreen':['gdt_full'],'banner':['gdt_banner']}},"
                + "'updateGame':{'updateMsg':'发现新版本，请更新后继续游戏','apkVer':'" + apkVer + "',"
                + "'apkUrl':'" + HOST + "/lk/download/game.apk','cancelFlag':true},"
                + "'share_info':{'switch':true,'title':'示例游戏','content_url':'" + HOST + "/lk/share.html'},"
                + "'mqtt':{'server_uri':'tcp://127.0.0.1:1883','accessKey':'lk_local_access','instance_id':'lk_local',"
                + "'group':'GID_lk','topic_subscribe':'app-sdk-mqtt-push','topic_push':'app-sdk-mqtt'}}";
        return s.replace('\'', '"');
    }

    /** Float-ad config: group "main" with a GIF entry and a PNG entry. */
    private static String floatAd(boolean zh) {
        List<Map<String, Object>> index = new ArrayList<>();
        index.add(map("group", "main", "gif", HOST + "/lk/img/ad1.gif", "link", "com.example.game.one",
                "name", zh ? "星际小队" : "Star Squad", "control_switch", true, "android_app_id", "2001"));
        index.add(map("group", "main", "gif", HOST + "/lk/img/ad2.png", "link", "com.example.game.two",
                "name", zh ? "方块消消乐" : "Block Pop", "control_switch", true, "android_app_id", "2002"));
        return GSON.toJson(map("total_control_switch", true, "time", 5, "rotation", 0, "bg_color", "#CC333333",
                "bgradius", 8, "bdradius", 12, "textcolor", "#FFFFFF", "index", index));
    }

    /** A small solid placeholder image whose colour depends on its name. */
    private static byte[] image(String name) throws IOException {
        byte[] b = images.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int sum = 0;
            for (char c : name.toCharArray()) sum += c;
            g.setColor(Color.getHSBColor(sum * 47 % 360 / 360f, 0.6f, 0.85f));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, name.endsWith(".png") ? "png" : "gif", out);
            images.put(name, b = out.toByteArray());
        }
        return b;
    }

    // ---------------------------------------------------------------- helpers

    private static LocalDateTime now() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(fixedNow > 0 ? fixedNow : System.currentTimeMillis()), ZoneId.systemDefault());
    }

    /** The request fields: a JSON object body, or the fields of a form / multipart form. */
    private static JsonObject input(String body, String type) {
        JsonObject o = new JsonObject();
        String t = body.trim();
        if (t.startsWith("{")) {
            try {
                return JsonParser.parseString(t).getAsJsonObject();
            } catch (Exception e) {
                return o;
            }
        }
        if (type != null && type.contains("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int n = part.indexOf("name=\""), h = part.indexOf("\r\n\r\n");
                if (n < 0 || h < 0) continue;
                String v = part.substring(h + 4);
                o.addProperty(part.substring(n + 6, part.indexOf('"', n + 6)), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
            }
        } else if (!t.isEmpty()) {
            for (String kv : t.split("&")) {
                int i = kv.indexOf('=');
                try {
                    if (i > 0) o.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                } catch (Exception ignored) {
                }
            }
        }
        return o;
    }

    /** md5(sorted key=value pairs except sign, joined by &, + key); values as the client's String.valueOf gives them. */
    private static boolean signOk(JsonObject o) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equals("sign")) continue;
            JsonElement v = e.getValue();
            sorted.put(e.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : orgJson(v));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + SIGN_KEY).equals(o.get("sign").getAsString());
    }

    /** A value rendered the way Android's org.json toString renders it. */
    private static String orgJson(JsonElement v) {
        if (v.isJsonNull()) return "null";
        StringBuilder sb = new StringBuilder();
        if (v.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet())
                sb.append(sb.length() > 0 ? "," : "").append(quote(e.getKey())).append(':').append(orgJson(e.getValue()));
            return "{" + sb + "}";
        }
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) sb.append(sb.length() > 0 ? "," : "").append(orgJson(e));
            return "[" + sb + "]";
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        return p.isString() ? quote(p.getAsString()) : p.getAsString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\' || c == '/') sb.append('\\').append(c);
            else if (c == '\t') sb.append("\\t");
            else if (c == '\b') sb.append("\\b");
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\f') sb.append("\\f");
            else if (c <= 0x1F) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String ok(Object data) {
        Map<String, Object> m = map("success", true, "code", "0", "desc", "成功");
        if (data != null) m.put("data", data);
        return GSON.toJson(m);
    }

    private static String fail(String code, String desc) {
        return GSON.toJson(map("success", false, "code", code, "desc", desc));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void text(HttpExchange x, String body) throws IOException {
        send(x, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
