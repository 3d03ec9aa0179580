// Stand-in for the game's own servers (a game's server is not rebuilt here): the user, platform and
// pay APIs over HTTPS on 127.0.0.1:443 and the H5 pay page over HTTP on 127.0.0.1:80. The app
// reaches it by name through the hosts file and trust store in stubs/ (see the README). State is
// kept in memory and every answer is computed from the requests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the game's user, gift, platform-login and pay API calls over HTTPS, and serves the H5
 * pay page over HTTP, from in-memory maps reached only through synchronized handlers. Unlike the
 * game's own servers, whose accounts last past a restart, every account, sent code and order here
 * is lost when the JVM stops.
 */
public class GameServer {
    public static final String KEYSTORE = "stubs/stubserver/keystore.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";

    public static class Account {
        public String username;
        public String passwordMd5;
        public String accessToken;
        public String serverAccessToken;
        public String email = "";
        public String mobile = "";
        public int bindIdCard;
        public int bindEmail;
        public int bindMobile;
        public String realName;
        public String idCardNo;
        public final Map<String, String> giftCodes = new HashMap<>();
    }

    public static class Order {
        public String tradeNo;
        public Map<String, String> params;
        public boolean paid;
    }

    /** A code sent by mail or SMS, and where it went. */
    public static class SentCode {
        public String code;
        public String target;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> platformUsers = new HashMap<>();
    public final Map<String, SentCode> sentCodes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final JSONArray gifts = new JSONArray();
    public final JSONObject kefu = new JSONObject();

    private static GameServer shared;
    private final SecureRandom random = new SecureRandom();
    private HttpsServer https;
    private HttpServer http;
    private int guestCount;

    public GameServer() {
        try {
            // The gift list and support contacts are fixed at construction in this stub, whereas
            // the game's own servers return the gifts and contacts configured for the game.
            gifts.put(gift("1", "Starter pack", "100 gold and 5 potions", "Newcomer", "Level 1 and above", "30 days", "Enter the code in the game's settings"));
            gifts.put(gift("2", "Weekly pack", "300 gold", "Weekly", "Level 10 and above", "7 days", "Enter the code in the game's settings"));
            kefu.put("qq", "800800800");
            kefu.put("telephone", "+1 555 0100");
            kefu.put("email", "support@game-sdk.example");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject gift(String id, String title, String content, String type, String condition, String expires, String usage) throws JSONException {
        JSONObject gift = new JSONObject();
        gift.put("id", id);
        gift.put("title", title);
        gift.put("content", content);
        gift.put("type", type);
        gift.put("condition", condition);
        gift.put("expires", expires);
        gift.put("usage", usage);
        gift.put("start_time", "1767225600");
        gift.put("end_time", "1798761599");
        return gift;
    }

    /** Starts one server for this JVM, or returns the one already running. */
    public static synchronized GameServer startShared() throws Exception {
        if (shared == null) {
            shared = new GameServer();
            shared.start(KEYSTORE);
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        new GameServer().start(args.length > 0 ? args[0] : KEYSTORE);
        System.out.println("[stub server] listening on 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP)");
    }

    /** The TLS context that serves the certificate in that key store. */
    public static SSLContext tls(String keystorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        return sslContext;
    }

    public void start(String keystorePath) throws Exception {
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(keystorePath)));
        https.createContext("/", this::handleApi);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handlePayPage);
        http.start();
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String part : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> p = form(exchange);
            if (path.startsWith("/pay/platform/google_notify/")) {
                Order order = orders.get(p.get("trade_no"));
                if (order != null) {
                    order.paid = true;
                }
                send(exchange, 200, "text/plain", order != null ? "success" : "fail");
                return;
            }
            JSONObject answer = answer(path, p);
            if (answer == null) {
                send(exchange, 404, "application/json", fail(404, "no such API: " + path).toString());
            } else {
                send(exchange, 200, "application/json", answer.toString());
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/user/api/guest":
                return guest();
            case "/user/api/login":
                return login(p);
            case "/user/api/reg":
                return register(p);
            case "/user/api/email":
                return sendCode(p, "email");
            case "/user/api/sms":
                return sendCode(p, "sms");
            case "/user/api/email_change_password":
                return resetPassword(p, "email");
            case "/user/api/mobile_change_password":
                return resetPassword(p, "sms");
            case "/user/api/change_password":
                return changePassword(p);
            case "/user/api/bind_id_card":
                return bindIdCard(p);
            case "/user/api/bind_email":
                return bindEmail(p);
            case "/user/api/sdk_config":
                return ok().put("kefu", kefu);
            case "/user/api/get_gift_list":
                return giftList(p);
            case "/user/api/get_gift_code":
                return giftCode(p);
            case "/user/platform/user":
                return platformUser(p);
            case "/pay/platform/order":
                return order(p);
            case "/pay/api/sdk_config":
                String partner = p.containsKey("partner_mark") ? p.get("partner_mark") : "";
                return ok().put("pay_partner_mark", partner).put("platform", "google".equals(partner) ? "google_play" : "h5");
            case "/pay/api/pay_status":
                Order order = orders.get(p.get("trade_no"));
                return order == null ? fail(0, "no such order") : ok().put("pay_status", order.paid ? "1" : "0");
            default:
                return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true).put("message", "ok");
    }

    private static JSONObject fail(int errorCode, String message) throws JSONException {
        JSONObject answer = new JSONObject().put("success", false).put("message", message);
        // 0 means no code: only codes that the app has messages for are sent.
        return errorCode == 0 ? answer : answer.put("error_code", errorCode);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Account newAccount(String username, String passwordMd5) {
        Account account = new Account();
        account.username = username;
        account.passwordMd5 = passwordMd5;
        accounts.put(username, account);
        return account;
    }

    private JSONObject session(Account account) throws JSONException {
        account.accessToken = token();
        account.serverAccessToken = token();
        return ok().put("username", account.username)
                .put("access_token", account.accessToken)
                .put("server_access_token", account.serverAccessToken)
                .put("bind_id_card", account.bindIdCard)
                .put("bind_email", account.bindEmail)
                .put("bind_mobile", account.bindMobile);
    }

    private Account byToken(Map<String, String> p) {
        String token = p.get("access_token");
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.accessToken)) {
                return account;
            }
        }
        return null;
    }

    private String newPassword() {
        return String.format("%08d", random.nextInt(100000000));
    }

    private JSONObject guest() throws JSONException {
        String username;
        do {
            username = "guest" + (100000 + (++guestCount));
        } while (accounts.containsKey(username));
        String password = newPassword();
        Account account = newAccount(username, md5(password));
        return session(account).put("password", password);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Account account = accounts.get(p.get("username"));
        if (account == null) {
            return fail(10604, "the account does not exist");
        }
        if (!account.passwordMd5.equals(p.get("password"))) {
            return fail(10605, "wrong password");
        }
        return session(account);
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String username = p.get("username");
        if (username == null || !username.matches("[A-Za-z0-9_]{4,50}")) {
            return fail(10603, "the username may hold only letters, digits and _");
        }
        if (accounts.containsKey(username)) {
            return fail(10602, "the username is taken");
        }
        if (p.get("password") == null || p.get("password").isEmpty()) {
            return fail(10605, "the password is not valid");
        }
        return session(newAccount(username, p.get("password")));
    }

    private JSONObject sendCode(Map<String, String> p, String channel) throws JSONException {
        Account account = accounts.get(p.get("username"));
        if (account == null) {
            return fail(10604, "the account does not exist");
        }
        String target;
        if ("sms".equals(channel)) {
            target = account.mobile;
            if (account.bindMobile != 1 || target.isEmpty()) {
                return fail(10708, "no bound mobile number");
            }
        } else if (p.containsKey("email")) {
            target = p.get("email");
        } else {
            target = account.email;
            if (account.bindEmail != 1 || target.isEmpty()) {
                return fail(10704, "no bound email");
            }
        }
        SentCode sent = new SentCode();
        sent.code = String.format("%06d", random.nextInt(1000000));
        sent.target = target;
        sentCodes.put(account.username, sent);
        // The game's servers deliver the code by mail or SMS, but this stub only prints it and its
        // target on standard output. The code can therefore be read only from the server console.
        System.out.println("[stub server] " + channel + " to " + target + ": your code is " + sent.code);
        return ok().put("send_target", target);
    }

    /** Checks and uses up the code sent to the account; null when it matches. */
    private JSONObject checkCode(Account account, String code, String target) throws JSONException {
        SentCode sent = sentCodes.get(account.username);
        if (sent == null || (target != null && !target.equals(sent.target))) {
            return fail(10703, "no code was sent");
        }
        if (!sent.code.equals(code)) {
            return fail(10701, "wrong code");
        }
        sentCodes.remove(account.username);
        return null;
    }

    private JSONObject resetPassword(Map<String, String> p, String channel) throws JSONException {
        Account account = accounts.get(p.get("username"));
        if (account == null) {
            return fail(10604, "the account does not exist");
        }
        JSONObject error = checkCode(account, p.get("code"), "sms".equals(channel) ? account.mobile : account.email);
        if (error != null) {
            return error;
        }
        account.passwordMd5 = p.get("password");
        return ok();
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return fail(10604, "not logged in");
        }
        if (!account.passwordMd5.equals(p.get("old_password"))) {
            return fail(10605, "wrong old password");
        }
        account.passwordMd5 = p.get("new_password");
        return session(account);
    }

    private JSONObject bindIdCard(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return fail(10604, "not logged in");
        }
        account.realName = p.get("truename");
        account.idCardNo = p.get("id_card_no");
        account.bindIdCard = 1;
        return ok();
    }

    private JSONObject bindEmail(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return fail(10604, "not logged in");
        }
        if (account.bindEmail == 1 && !account.email.equals(p.get("old_email"))) {
            return fail(10707, "the old email does not match");
        }
        JSONObject error = checkCode(account, p.get("code"), p.get("email"));
        if (error != null) {
            return error;
        }
        account.email = p.get("email");
        account.bindEmail = 1;
        return ok();
    }

    private JSONObject giftList(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return fail(10604, "not logged in");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = new JSONObject(gifts.getJSONObject(i).toString());
            String code = account.giftCodes.get(gift.getString("id"));
            data.put(gift.put("code", code == null ? "" : code));
        }
        return ok().put("data", data);
    }

    private JSONObject giftCode(Map<String, String> p) throws JSONException {
        Account account = byToken(p);
        if (account == null) {
            return fail(10604, "not logged in");
        }
        String giftId = p.get("gift_id");
        boolean known = false;
        for (int i = 0; i < gifts.length(); i++) {
            known |= gifts.getJSONObject(i).getString("id").equals(giftId);
        }
        if (!known) {
            return fail(0, "no such gift");
        }
        String code = account.giftCodes.get(giftId);
        if (code == null) {
            code = md5(account.username + "/" + giftId).substring(0, 12).toUpperCase();
            account.giftCodes.put(giftId, code);
        }
        return ok().put("code", code);
    }

    private JSONObject platformUser(Map<String, String> p) throws JSONException {
        String platform = p.get("login_platform");
        String openid = p.get("openid");
        if (platform == null || openid == null || openid.isEmpty()) {
            return fail(0, "missing openid");
        }
        String key = platform + ":" + openid;
        String isReg = "0";
        String password = newPassword();
        Account account = accounts.get(platformUsers.get(key));
        if (account == null) {
            String username = platform + "_" + md5(key).substring(0, 10);
            account = newAccount(username, md5(password));
            platformUsers.put(key, username);
            isReg = "1";
        } else {
            account.passwordMd5 = md5(password);
        }
        return session(account).put("password", password).put("is_reg", isReg);
    }

    private JSONObject order(Map<String, String> p) throws JSONException {
        if (p.get("order_no") == null || p.get("order_money") == null || p.get("username") == null) {
            return fail(0, "order_no, order_money and username are required");
        }
        Order order = new Order();
        order.tradeNo = "T" + System.currentTimeMillis() + String.format("%04d", random.nextInt(10000));
        order.params = p;
        orders.put(order.tradeNo, order);
        return ok().put("trade_no", order.tradeNo);
    }

    private synchronized void handlePayPage(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(exchange);
        Order order = orders.get(p.get("trade_no"));
        if (!"/pay".equals(exchange.getRequestURI().getPath()) || order == null) {
            send(exchange, 404, "text/html", "<html><body><p>No such order.</p></body></html>");
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            // Any POST that names a known trade_no marks the order paid, and no payment is taken.
            // A real H5 pay page, by contrast, collects a payment before the order counts as paid.
            order.paid = true;
        }
        String name = order.params.get("order_name");
        send(exchange, 200, "text/html", "<html><body><h1>Order " + order.tradeNo + "</h1>"
                + "<p>" + (name == null ? "" : name.replace("<", "&lt;")) + ": " + order.params.get("order_money")
                + " " + order.params.get("currency_code") + "</p>"
                + (order.paid ? "<p>Paid.</p>" : "<form method=\"post\" action=\"/pay\"><input type=\"hidden\" name=\"trade_no\" value=\""
                + order.tradeNo + "\"><button type=\"submit\">Pay</button></form>")
                + "</body></html>");
    }
}
