// Stand-in for the SDK's web service (the hosts under .example that the code posts to), which
// can't be had. It listens on 127.0.0.1 (port: -Dstandin.port, default 8080), reads requests as the
// plug-in sends them (the encrypted d/t form, the signed service form) and answers in the form the
// plug-in reads, {"state":{"code","msg"},"data":...}, encrypted where the plug-in decrypts. It keeps
// its state in memory: accounts and their MD5 passwords, the sessions and uids it issues, the SMS
// codes it makes (printed to its log as the text message would be). Sign-in here is a plain
// stand-in, not a real identity provider. The secret and private key match the stand-in
// EncryptUtil of com.ralvilia.core.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    static final String SECRET = "standin-salt-4f1c";
    static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJX6cvMofNrxn3JZQZ/Ew7+wQA19CY4eK6zOHz7mkMs/G9mcnwF46hjW9FnR5riTGKwFtswH1wcNMtB1bcn5xd9UWRIFm3XbhG0nZ2COAwlxCel+OWtgso5/u7daVzp0FyRHimf9t4bvhjGBviYxVAd/EyB1M7+6TnYe7uNT+EQ1AgMBAAECgYAVldNj+DSKDWL5oet+O2NB7DO3zUJqDCEUkKDyHFyECAvx1KcU3upwU0WdRMa8U11marcdo9Y4i1eAJZp8yoBGFFxPGTyQ+TMp3QvCeVHqFfdkpPfl//nXx/KImmJlCI2KflRM+ph0GDb6g4cJICu/EUjBEOI9nrLsGIP0dmbamQJBAKbpragekCr6/YF+gATquz+uAARMrn3TCuTAlBPh9F6mWwsSZ+nXHuF/+LqqCmjieNfowwWDbIZfNTRbEVjxHgkCQQDmBuhKCXRSTn91cjrg9AHLWbXpimg5OC0wBg3J41pRmK6WW7mDmOYGWuG3V54Pg/x6WNrL5gXypxkkmnTwRz/NAkBTZYRv8L1lzDxnvDXovwPKAH1fqJSyp4TU4Ofbu1UnCYWJ1at36hUy5Ib5dUZ4O1fXwSPYGF9cECv8OdhEEU1JAkAhOJQpxS3IiU+9LY81V+g+bylnnjapNOTJz8YEB1LPAAcO7hZf3CA0gMGikgPg58X6AYUv93uabOmjsK782L1tAkEAkC4W3TWdz9kLu51MViypngsf6RrsmO1hi4rMF/pN4srsfEbohy5syLluDnqcKGFNTgsZU03WavOj+n7WSp6fBw==";
    /** The salt of the phone check code that a phone login stores on the device. */
    static final String MOBILE_SALT = "MOBILE_CHECK_SALT_PLACEHOLDER";
    /** The games this service knows: app id and app key. */
    static final Map<String, String> APPS = new HashMap<String, String>();

    static {
        APPS.put("1001", "standin-key-1001");
    }

    /** One player account. */
    public static class Account {
        public String uid;
        public String username;
        public String passwordMd5;
        public String mobile = "";
        public String trueName = "";
        public String idCard = "";
        public int adult;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

    /** Settings a run (-Dstandin.*) or a test may change: what login answers ask of the plug-in, and init's register mode. */
    public volatile int trueNameSwitch = Integer.getInteger("standin.trueNameSwitch", 0);
    public volatile int heartBeat = Integer.getInteger("standin.heartBeat", 0);
    public volatile int regDefault = Integer.getInteger("standin.regDefault", 0);
    /** The update init offers (an APK name under /update/, or null for none), its level, size and pace. */
    public volatile String updateApk = System.getProperty("standin.update");
    public volatile int updateForceLevel = Integer.getInteger("standin.updateForceLevel", 1);
    public volatile int apkSize = 256 * 1024;
    public volatile int apkChunkDelayMs = 0;
    /** Whether the APK's answer says its length (a chunked one does not), and after how many bytes the next answer breaks off (0: it does not). */
    public volatile boolean apkLengthSent = true;
    public volatile int apkBreakAfter = 0;
    public final java.util.List<String> apkRanges = new java.util.concurrent.CopyOnWriteArrayList<String>();

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                SdkServer.this.handle(exchange);
            }
        });
        for (String name : System.getProperty("standin.vipAccounts", "").split(",")) {
            if (!name.isEmpty()) vipAccounts.add(name);
        }
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(Integer.getInteger("standin.port", 8080));
        System.out.println("stand-in SDK service on " + server.origin() + " (run the plug-in with -Dsdk.server=" + server.origin() + ")");
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    // ---- transport ----

    /** A request as the plug-in sent it: its fields, the uid of its session, and how to answer. */
    static class Req {
        final String path;
        final Map<String, String> form;
        Map<String, String> params = new HashMap<String, String>();
        String uid = "";
        boolean encrypted;

        Req(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/update/")) {
            serveApk(exchange, path.substring("/update/".length()));
            return;
        }
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            Req req = new Req(path, parseForm(readAll(exchange.getRequestBody()), true));
            if (exchange.getRequestURI().getRawQuery() != null) {
                req.form.putAll(parseForm(exchange.getRequestURI().getRawQuery(), true));
            }
            String answer;
            if (req.form.containsKey("d") && req.form.containsKey("t")) {
                req.encrypted = true;
                decrypt(req);
                answer = encryptAnswer(route(req).toString());
            } else if (req.form.containsKey("service")) {
                req.params = req.form;
                answer = service(req).toString();
            } else {
                req.params = req.form;
                Object page = route(req);
                answer = page.toString();
                if (page instanceof byte[]) {
                    type = "image/png";
                } else if (!(page instanceof JSONObject)) {
                    type = "text/html; charset=utf-8";
                }
                if (page instanceof byte[]) {
                    body = (byte[]) page;
                    answer = null;
                }
            }
            if (answer != null) body = answer.getBytes("UTF-8");
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            body = ("{\"state\":{\"code\":-1,\"msg\":\"" + e.getClass().getSimpleName() + "\"}}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The APK's bytes: made from its name, the same on every request. */
    public byte[] apk(String name) {
        byte[] bytes = new byte[apkSize];
        new java.util.Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** Serves the offered APK, from the asked offset when the request has a Range. */
    private void serveApk(HttpExchange exchange, String name) throws IOException {
        if (!name.equals(updateApk)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = apk(name);
        String range = exchange.getRequestHeaders().getFirst("Range");
        apkRanges.add(range == null ? "" : range);
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        int end = apkBreakAfter > 0 ? Math.min(bytes.length, from + apkBreakAfter) : bytes.length;
        apkBreakAfter = 0;
        exchange.sendResponseHeaders(range == null ? 200 : 206, apkLengthSent ? bytes.length - from : 0);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int i = from; i < end; i += 16 * 1024) {
                out.write(bytes, i, Math.min(16 * 1024, end - i));
                out.flush();
                if (apkChunkDelayMs > 0) Thread.sleep(apkChunkDelayMs);
            }
        } catch (Exception e) {
            log("download of " + name + " ended: " + e);
        } finally {
            exchange.close();
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String text, boolean decode) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode ? URLDecoder.decode(key, "UTF-8") : key, decode ? URLDecoder.decode(value, "UTF-8") : value);
        }
        return map;
    }

    /**
     * t is RSA of "ts_uid_r" (uid empty before login); d is AES of the k=v form under keys made of
     * ts, r and the secret, and after login also of the uid's session and the app key.
     */
    private void decrypt(Req req) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        String[] t = new String(rsa.doFinal(Base64.getMimeDecoder().decode(req.form.get("t"))), "UTF-8").split("_", 3);
        String ts = t[0], uid = t[1], r = t[2];
        String key, iv;
        if (uid.isEmpty()) {
            key = md5(ts + r + SECRET).substring(8, 24);
            iv = sha256(r + ts + SECRET).substring(0, 16);
        } else {
            String token = sessions.get(uid);
            String appKey = APPS.get(req.form.get("a"));
            if (token == null || appKey == null) {
                throw new IllegalStateException("no session for uid " + uid);
            }
            key = md5(ts + uid + r + token + SECRET).substring(8, 24);
            iv = sha256(r + ts + SECRET + appKey + token).substring(0, 16);
        }
        String plain = aes(Cipher.DECRYPT_MODE, key, iv, Base64.getMimeDecoder().decode(req.form.get("d")));
        // After login the order and heartbeat checks send their values unencoded.
        boolean raw = !uid.isEmpty() && (req.path.equals("/order/status") || req.path.equals("/api/user/checkusertimeout"));
        req.params = parseForm(plain, !raw);
        req.uid = uid;
    }

    private String encryptAnswer(String json) throws Exception {
        String r = randomText("abcdefghijklmnopqrstuvwxyz0123456789", 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(r + SECRET).substring(8, 24).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(sha256(SECRET + r).substring(0, 16).getBytes("UTF-8")));
        return r + Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes("UTF-8")));
    }

    private static String aes(int mode, String key, String iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        return new String(cipher.doFinal(data), "UTF-8");
    }

    public static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }

    static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static JSONObject state(int code, String msg) throws Exception {
        return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg));
    }

    static JSONObject ok(Object data) throws Exception {
        return state(1, "success").put("data", data == null ? new JSONObject() : data);
    }

    // ---- the service ----

    /** The signed service form: service, appid, data (JSON) and sign = md5(service+appid+data+appKey). */
    private JSONObject service(Req req) throws Exception {
        String appKey = APPS.get(req.get("appid"));
        if (appKey == null || !md5(req.get("service") + req.get("appid") + req.get("data") + appKey).equals(req.get("sign"))) {
            return state(0, "签名错误");
        }
        if (req.get("service").equals("sdk.vip.vipCustomerQQ")) {
            boolean vip = vipAccounts.contains(new JSONObject(req.get("data")).optString("username"));
            return ok(new JSONObject().put("show", vip ? 1 : 0).put("qq", vip ? VIP_QQ : ""));
        }
        return state(0, "unknown service " + req.get("service"));
    }

    Object route(Req req) throws Exception {
        String path = req.path;
        if (path.equals("/api/game/init")) return init(req);
        if (path.equals("/api/user/login")) return login(req);
        if (path.equals("/api/user/reg")) return register(req);
        if (path.equals("/api/user/sendcode")) return sendCode(req);
        if (path.equals("/api/user/mobilelogin")) return mobileLogin(req);
        if (path.equals("/api/user/wechatlogin")) return wechatLogin(req);
        if (path.equals("/api/game/getCustomerService")) return ok(new JSONObject().put("serviceurl", origin() + "/kefu"));
        if (path.equals("/api/game/newslist")) return news(req);
        if (path.equals("/api/game/getwxinfo")) return ok(new JSONObject().put("wx_public_name", "官方公众号").put("wx_public_url", origin() + "/qrcode.png"));
        if (path.equals("/api/user/uppwd")) return changePassword(req);
        if (path.equals("/api/user/uppwdbymobile")) return changePasswordByPhone(req);
        if (path.equals("/api/user/bindmobile")) return bindPhone(req);
        if (path.equals("/api/user/bindreadname")) return realName(req);
        if (path.equals("/pay/payments")) return payments();
        if (path.equals("/api/game/event")) return roleEvent(req);
        if (path.equals("/api/user/checkusertimeout")) return heartbeat(req);
        if (path.equals("/pay/order")) return order(req);
        if (path.equals("/order/status")) return orders.containsKey(req.get("orderId")) && orders.get(req.get("orderId"))
                ? state(1, "已支付") : state(0, "未支付");
        if (path.equals("/api/game/getRewardBalance")) return ok(new JSONObject().put("balance", balance(req.get("username"))));
        if (path.equals("/qrcode.png")) return qrCode();
        if (path.equals("/wxpay")) return "<html><body><p>stand-in WeChat pay page for order " + req.get("order") + "</p></body></html>";
        if (path.equals("/agreement") || path.equals("/privacy") || path.equals("/kefu")) {
            return "<html><body><h1>" + path.substring(1) + "</h1><p>stand-in page</p></body></html>";
        }
        return state(0, "unknown path " + path);
    }

    private JSONObject init(Req req) throws Exception {
        if (!APPS.containsKey(req.get("appid"))) {
            return state(0, "未知的游戏");
        }
        JSONObject data = new JSONObject()
                .put("serviceurl", origin() + "/kefu")
                .put("official_url", origin() + "/")
                .put("reg_agree_url", origin() + "/agreement")
                .put("privacy_url", origin() + "/privacy")
                .put("reg_default", regDefault)
                .put("mobile_login", 1).put("user_login", 1).put("user_reg", 1)
                .put("beian_context", "ICP备00000000号")
                .put("beian_url", origin() + "/icp")
                .put("sdkchannel", new JSONObject().put("account", "standin"));
        if (updateApk != null) {
            data.put("upsdk", new JSONObject().put("apk_url", origin() + "/update/" + updateApk).put("force_level", updateForceLevel));
        }
        return ok(data);
    }

    /** The messages every player of the game sees: id, title, content, time. */
    public final java.util.List<String[]> messages = new java.util.concurrent.CopyOnWriteArrayList<String[]>(java.util.Arrays.asList(
            new String[]{"1", "开服公告", "新服今日十点开启，欢迎进入游戏。", "2026-12-01 10:00:00"},
            new String[]{"2", "维护通知", "本周四凌晨两点停服维护两小时。", "2026-12-10 18:00:00"}));

    private JSONObject news(Req req) throws Exception {
        String appKey = APPS.get(req.get("appid"));
        if (appKey == null || !md5(req.get("service") + req.get("appid") + req.get("data") + appKey).equals(req.get("sign"))) {
            return state(0, "签名错误");
        }
        org.json.JSONArray list = new org.json.JSONArray();
        for (String[] m : messages) {
            list.put(new JSONObject().put("id", m[0]).put("title", m[1]).put("content", m[2]).put("create_time", m[3])
                    .put("game_id", req.get("appid")).put("status", "1"));
        }
        return ok(list);
    }

    /** The official account's QR code: a plain square picture. */
    private Object qrCode() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, ((x / 8 + y / 8) % 2 == 0) ? 0 : 0xFFFFFF);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private Account sessionAccount(Req req) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(req.uid)) return account;
        }
        return null;
    }

    private JSONObject changePassword(Req req) throws Exception {
        Account account = sessionAccount(req);
        if (account == null || !account.username.equals(req.get("username")) || !account.passwordMd5.equals(req.get("passwd"))) {
            return state(0, "原密码错误");
        }
        account.passwordMd5 = req.get("newpwd");
        return state(1, "密码修改成功");
    }

    private boolean takeCode(String mobile, String code) {
        boolean ok = !code.isEmpty() && code.equals(smsCodes.get(mobile));
        if (ok) smsCodes.remove(mobile);
        return ok;
    }

    private JSONObject changePasswordByPhone(Req req) throws Exception {
        Account account = accounts.get(req.get("username"));
        if (account == null || !account.mobile.equals(req.get("mobile"))) {
            return state(0, "手机号与账号不符");
        }
        if (!takeCode(req.get("mobile"), req.get("code"))) {
            return state(0, "验证码错误");
        }
        account.passwordMd5 = req.get("passwd");
        return state(1, "密码修改成功");
    }

    private JSONObject bindPhone(Req req) throws Exception {
        Account account = sessionAccount(req);
        String mobile = req.get("mobile");
        if (account == null) {
            return state(0, "未登录");
        }
        if (!account.mobile.isEmpty()) {
            return state(0, "账号已绑定手机");
        }
        for (Account other : accounts.values()) {
            if (mobile.equals(other.mobile)) return state(0, "手机号已被绑定");
        }
        if (!takeCode(mobile, req.get("code"))) {
            return state(0, "验证码错误");
        }
        account.mobile = mobile;
        return state(1, "手机绑定成功");
    }

    /** Checks the name and the 18-character ID number (its check digit and birth date), then keeps them. */
    private JSONObject realName(Req req) throws Exception {
        Account account = accounts.get(req.get("username"));
        String name = req.get("truename");
        String id = req.get("idcard").toUpperCase();
        if (account == null) {
            return state(0, "账号不存在");
        }
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return state(0, "姓名格式错误");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        if (!id.matches("\\d{17}[\\dX]")) {
            return state(0, "身份证号码错误");
        }
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        java.time.LocalDate birth;
        try {
            birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return state(0, "身份证号码错误");
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return state(0, "身份证号码错误");
        }
        int age = java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        account.trueName = name;
        account.idCard = id;
        account.adult = age >= 18 ? 1 : 0;
        return ok(new JSONObject().put("is_adult", account.adult).put("age", age));
    }

    /** The VIP customer service's QQ, offered to the accounts on the VIP list. */
    static final String VIP_QQ = "800012345";
    public final java.util.Set<String> vipAccounts = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Minutes a player without an adult real name may play in one session (anti-addiction). */
    public volatile int minorMinutes = Integer.getInteger("standin.minorMinutes", 60);
    private final Map<String, Long> sessionStart = new ConcurrentHashMap<String, Long>();
    public final Map<String, Integer> heartbeats = new ConcurrentHashMap<String, Integer>();

    private JSONObject heartbeat(Req req) throws Exception {
        Account account = sessionAccount(req);
        if (account == null) {
            return state(0, "未登录");
        }
        heartbeats.merge(account.uid, 1, Integer::sum);
        long played = System.currentTimeMillis() - sessionStart.getOrDefault(account.uid, System.currentTimeMillis());
        boolean out = account.adult != 1 && played >= minorMinutes * 60000L;
        return ok(new JSONObject().put("timeout", out ? 1 : 0).put("message", out ? "您今日的游戏时间已用完" : ""));
    }

    /** The role each player last reported, by uid. */
    public final Map<String, String> roles = new ConcurrentHashMap<String, String>();

    private JSONObject roleEvent(Req req) throws Exception {
        if (sessionAccount(req) == null || req.get("roleId").isEmpty()) {
            return state(0, "角色信息错误");
        }
        roles.put(req.uid, req.get("type") + ":" + req.get("roleName") + ":" + req.get("roleLevel"));
        return state(1, "success");
    }

    // ---- billing: a stand-in that answers unpaid ----

    /** Orders by id, true once paid. Only a test's own call pays an order or fills a wallet. */
    final Map<String, Boolean> orders = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Integer> wallets = new ConcurrentHashMap<String, Integer>();
    private int nextOrder = 1;

    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public boolean isPaid(String orderId) {
        return Boolean.TRUE.equals(orders.get(orderId));
    }

    public void setBalance(String username, int yuan) {
        wallets.put(username, yuan);
    }

    private int balance(String username) {
        Integer yuan = wallets.get(username);
        return yuan == null ? 0 : yuan;
    }

    private JSONObject payments() throws Exception {
        org.json.JSONArray list = new org.json.JSONArray()
                .put(new JSONObject().put("type", "10").put("name", "微信支付").put("order", 3).put("recommend", 1))
                .put(new JSONObject().put("type", "3").put("name", "支付宝支付").put("order", 2).put("recommend", 0))
                .put(new JSONObject().put("type", "101").put("name", "红包余额支付").put("order", 1).put("recommend", 0));
        return ok(new JSONObject().put("payments", list));
    }

    /** A new order: the wallet pays at once when it holds enough, WeChat gets its pay page, others stay unpaid. */
    private synchronized JSONObject order(Req req) throws Exception {
        int price;
        try {
            price = (int) Math.ceil(Double.parseDouble(req.get("price")));
        } catch (NumberFormatException e) {
            return state(0, "金额错误");
        }
        String channel = req.get("payChannel");
        if (channel.equals("101") && balance(req.get("username")) < price) {
            return state(0, "余额不足");
        }
        String orderId = "SO" + (nextOrder++);
        if (channel.equals("101")) {
            wallets.put(req.get("username"), balance(req.get("username")) - price);
            orders.put(orderId, true);
            return ok(new JSONObject().put("order_id", orderId));
        }
        orders.put(orderId, false);
        log("order " + orderId + " of " + price + " by " + req.get("username") + " through channel " + channel + ": unpaid");
        if (channel.equals("10")) {
            return ok(new JSONObject().put("order_id", orderId).put("payURL", origin() + "/wxpay?order=" + orderId)
                    .put("referer", origin() + "/"));
        }
        if (req.get("h5Order").equals("1")) {
            return ok(new JSONObject().put("order_id", orderId).put("pay_url", origin() + "/wxpay?order=" + orderId));
        }
        return state(0, "订单" + orderId + "未支付");
    }

    private synchronized Account create(String username, String passwordMd5) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.passwordMd5 = passwordMd5;
        accounts.put(username, account);
        return account;
    }

    /** A session for the account: the login answer, every field the plug-in reads. */
    private JSONObject session(Account account, boolean isNew) throws Exception {
        String sid = randomText("0123456789abcdef", 32);
        sessions.put(account.uid, sid);
        sessionStart.put(account.uid, System.currentTimeMillis());
        log("login " + account.username + " uid " + account.uid);
        return ok(new JSONObject()
                .put("uid", account.uid).put("nick_name", account.username).put("user_name", account.username)
                .put("sid", sid).put("is_vip", 0).put("token", sid).put("profile", "")
                .put("trueName", account.trueName).put("userSex", "").put("idCard", account.idCard)
                .put("buoyState", "1").put("purseState", "0").put("reward_report", 0)
                .put("trueNameSwitch", trueNameSwitch).put("isBindMobile", account.mobile.isEmpty() ? 0 : 1)
                .put("fcm", 0).put("isOldUser", isNew ? 0 : 1).put("adult", account.adult)
                .put("delay_real_name", 0).put("heart_beat", heartBeat).put("isNewUser", isNew ? 1 : 0));
    }

    private JSONObject login(Req req) throws Exception {
        Account account = accounts.get(req.get("username"));
        if (account == null || !account.passwordMd5.equals(req.get("passwd"))) {
            return state(0, "账号或密码错误");
        }
        return session(account, false);
    }

    private JSONObject register(Req req) throws Exception {
        String username = req.get("username");
        if (username.length() < 4 || req.get("passwd").isEmpty()) {
            return state(0, "账号或密码不合法");
        }
        if (accounts.containsKey(username)) {
            return state(0, "账号已存在");
        }
        Account account = create(username, req.get("passwd"));
        return ok(new JSONObject().put("uid", account.uid).put("user_name", username));
    }

    private JSONObject sendCode(Req req) throws Exception {
        String mobile = req.get("mobile");
        if (!mobile.matches("1[2-9]\\d{9}")) {
            return state(0, "手机号格式错误");
        }
        String code = randomText("0123456789", 6);
        smsCodes.put(mobile, code);
        log("SMS to " + mobile + ": 您的验证码是 " + code);
        return state(1, "验证码已发送");
    }

    /** An account made the way the register endpoint makes one. */
    public Account addAccount(String username, String password) throws Exception {
        return create(username, md5(password));
    }

    /** The code last sent to a phone, as its owner reads it from the text message. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private JSONObject mobileLogin(Req req) throws Exception {
        String mobile = req.get("mobile");
        boolean byCheckCode = !req.get("checkcode").isEmpty()
                && req.get("checkcode").equals(md5(mobile + req.get("channel") + MOBILE_SALT));
        boolean byCode = !req.get("code").isEmpty() && req.get("code").equals(smsCodes.get(mobile));
        if (!byCheckCode && !byCode) {
            return state(0, "验证码错误");
        }
        smsCodes.remove(mobile);
        Account account = accounts.get(mobile);
        boolean isNew = account == null;
        if (isNew) {
            account = create(mobile, "");
            account.mobile = mobile;
        }
        return session(account, isNew);
    }

    private JSONObject wechatLogin(Req req) throws Exception {
        String code = req.get("code");
        if (code.isEmpty()) {
            return state(0, "微信授权失败");
        }
        String username = "wx_" + md5(code).substring(0, 10);
        Account account = accounts.get(username);
        boolean isNew = account == null;
        if (isNew) {
            account = create(username, "");
        }
        return session(account, isNew);
    }
}
