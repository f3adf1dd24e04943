/*
 * Stand-in for the app's backend, for tests and the start example: a small HTTP server on
 * 127.0.0.1 (the port of assets/app.properties appRemoteUrl) serving the paths the app calls,
 * with accounts, verification codes, sessions, feedback and share counts kept in memory, and a
 * week of weather worked out from the place asked for. It reads what the app encrypts with the
 * app's own cipher (CipherUtils), checks code digests and request signatures the way the app
 * makes them, and answers in the app's JSON form {retCode, retMsg, result}. A verification code
 * it "sends" goes to its log (and standard output).
 */
package com.galvifen.cupad.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import common.framework.lib.crypto.CipherUtils;
import common.framework.lib.crypto.DigestUtils;

public class BackendStandIn {
    public static final int PORT = 18080;

    static class Account {
        String userName = "";
        final Map<String, String> plan = new HashMap<>();
        String deviceName = "";
        String userId;
        String password;
        String countryCode = "";
        String mobile = "";
        String email = "";
    }

    public final List<String> log = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private final Random random = new Random();
    private int users;
    private final HttpServer server;

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStandIn start() throws IOException {
        return new BackendStandIn();
    }

    public void stop() {
        server.stop(0);
    }

    /** An account as if it had registered: by e-mail when the name has an '@', else by phone. */
    public synchronized void addAccount(String name, String password) {
        Account account = new Account();
        account.userId = "u" + (++users);
        account.password = password;
        if (name.contains("@")) account.email = name;
        else account.mobile = name;
        accounts.put(name, account);
    }

    /** An account of the older version, with a user name besides its e-mail. */
    public synchronized void addOlderAccount(String userName, String email, String password) {
        if (!accounts.containsKey(email)) addAccount(email, password);
        Account account = accounts.get(email);
        account.password = password;
        account.userName = userName;
        accounts.put(userName, account);
    }

    /** A value of the account's drinking plan, as the older screens store it. */
    public synchronized String plan(String name, String field) {
        return accounts.get(name).plan.get(field);
    }

    /** Whether the account logs in with the password. */
    public synchronized boolean passwordIs(String name, String password) {
        Account account = accounts.get(name);
        return account != null && account.password.equals(password);
    }

    /** The last verification code sent to the account, read from the log. */
    public synchronized String lastCode(String account) {
        for (int i = log.size() - 1; i >= 0; i--) {
            String line = log.get(i);
            if (line.startsWith("code for " + account + ": ")) return line.substring(line.lastIndexOf(' ') + 1);
        }
        return null;
    }

    private synchronized void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), in);
        parse(read(exchange), in);
        String path = exchange.getRequestURI().getPath();
        String session = sessions.get(exchange.getRequestHeaders().getFirst("tk"));
        JsonObject answer;
        synchronized (this) {
            answer = route(path, in, session);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) body.write(buffer, 0, n);
        return body.toString("UTF-8");
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A value the app sent encrypted with its cipher, or, where it sends it as it is, plain. */
    private static String plain(String value) {
        if (value == null) return "";
        try {
            return CipherUtils.decrypt(value);
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** A phone account is its number: "44-7700900123" and "7700900123" are the same account. */
    private static String phoneKey(String mobile) {
        return mobile.substring(mobile.indexOf('-') + 1);
    }

    private Account find(String accountType, String name) {
        return accounts.get("102".equals(accountType) ? name : phoneKey(name));
    }

    private static JsonObject ok(Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", 0);
        answer.addProperty("retMsg", "ok");
        answer.add("result", new Gson().toJsonTree(result));
        return answer;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", code);
        answer.addProperty("retMsg", message);
        return answer;
    }

    private JsonObject session(Account account) {
        String tk = UUID.randomUUID().toString();
        sessions.put(tk, account.userId);
        Map<String, String> result = new HashMap<>();
        result.put("tk", tk);
        result.put("userId", account.userId);
        result.put("userType", "1");
        return ok(result);
    }

    private static void contact(Account account, boolean byPhone, String name, String countryCode) {
        if (byPhone) {
            account.mobile = name;
            account.countryCode = countryCode;
        } else {
            account.email = name;
        }
    }

    private Account sessionAccount(String userId) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId)) return account;
        }
        return null;
    }

    /** Checks the code digest: the digest of the encrypted password joined to the code sent. */
    private boolean codeMatches(String account, String encryptedPassword, String digest) {
        String code = codes.get(account);
        return code != null && DigestUtils.digest(encryptedPassword + code).equals(digest);
    }

    private JsonObject sendCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        log("code for " + account + ": " + code);
        return ok(null);
    }

    private static final String[][] WEATHER = {{"100", "晴", "晴", "Sunny", "Ensoleillé"},
            {"101", "多云", "多雲", "Cloudy", "Nuageux"}, {"305", "小雨", "小雨", "Light rain", "Pluie légère"},
            {"400", "小雪", "小雪", "Light snow", "Neige légère"}};

    /**
     * Seven days of weather from two days ago, worked out from the place: the latitude sets the
     * temperatures, the place and the day pick the sky and the humidity.
     */
    private static JsonObject weather(Map<String, String> in) {
        double lat = in.get("lat") == null || in.get("lat").isEmpty() ? 0 : Double.parseDouble(in.get("lat"));
        double lon = in.get("lon") == null || in.get("lon").isEmpty() ? 0 : Double.parseDouble(in.get("lon"));
        int warm = (int) Math.round(30 - Math.abs(lat) / 3);
        JsonArray days = new JsonArray();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -2);
        for (int i = 0; i < 7; i++) {
            String[] sky = WEATHER[(int) Math.abs(Math.floor(lat + lon) + day.get(java.util.Calendar.DAY_OF_YEAR)) % WEATHER.length];
            JsonObject item = new JsonObject();
            item.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime()));
            item.addProperty("code", sky[0]);
            JsonObject txt = new JsonObject();
            txt.addProperty("zh", sky[1]);
            txt.addProperty("zhTw", sky[2]);
            txt.addProperty("en", sky[3]);
            txt.addProperty("fr", sky[4]);
            item.add("txt", txt);
            item.addProperty("tmpMax", String.valueOf(warm + i % 3));
            item.addProperty("tmpMin", String.valueOf(warm - 8 + i % 2));
            item.addProperty("hum", String.valueOf(40 + (int) Math.abs(lon + i * 7) % 50));
            days.add(item);
            day.add(java.util.Calendar.DATE, 1);
        }
        JsonObject result = new JsonObject();
        result.addProperty("updateUtc", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date()));
        result.add("dailyForecastList", days);
        return ok(result);
    }

    private static JsonObject olderAnswer(String code, Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", code);
        answer.add("result", new Gson().toJsonTree(result));
        return answer;
    }

    private static String older3des(String value, boolean encode) {
        try {
            return encode ? com.galvifen.cupad.security.Des3Util.encode(value, com.galvifen.cupad.utils.Util.APP_KEY)
                    : com.galvifen.cupad.security.Des3Util.decode(value, com.galvifen.cupad.utils.Util.APP_LOGIN_KEY);
        } catch (Exception e) {
            return "";
        }
    }

    /** The older version's login answer: the token and the user id under the app's key. */
    private JsonObject olderSession(Account account) {
        String tk = UUID.randomUUID().toString();
        sessions.put(tk, account.userId);
        Map<String, String> result = new HashMap<>();
        result.put("tk", tk);
        result.put("userId", older3des(account.userId, true));
        return olderAnswer("0", result);
    }

    /**
     * The older version's calls (db/ServerWork and the older screens): form fields, a retCode
     * string, passwords under 3DES with the login key, and code digests as SHA-384.
     */
    private JsonObject older(String path, Map<String, String> in, Account account) {
        String name = in.getOrDefault("name", "");
        switch (path) {
            case "/user/sendLogin": {
                Account found = accounts.get("101".equals(in.get("accountType")) ? phoneKey(name) : name);
                if (found == null) return olderAnswer("1007", "no such account");
                if (!found.password.equals(older3des(in.get("pwd"), false))) return olderAnswer("1008", null);
                return olderSession(found);
            }
            case "/user/queryAccountStatus": {
                Map<String, String> result = new HashMap<>();
                result.put("status", accounts.containsKey("101".equals(in.get("accountType")) ? phoneKey(name) : name) ? "0" : "1");
                return olderAnswer("0", result);
            }
            case "/code/sendVerificationCodeByEmail":
                sendCode(in.get("email"));
                return olderAnswer("0", null);
            case "/code/sendVerificationCodeByMobile":
                sendCode(phoneKey(in.get("mobile")));
                return olderAnswer("0", null);
            case "/user/registerAccount":
            case "/user/recoveryPwd": {
                boolean byPhone = in.containsKey("mobile");
                String key = byPhone ? phoneKey(in.get("mobile")) : in.get("email");
                String code = codes.get(key);
                String digest = in.get(byPhone ? "mobileVerifyCode" : "emailVerifyCode");
                if (code == null || !com.galvifen.cupad.security.HashEncryptionUtil.sha384(in.get("pwd") + code).equals(digest)) {
                    return olderAnswer("1005", null);
                }
                Account target = accounts.get(key);
                if (path.endsWith("registerAccount")) {
                    if (target != null || accounts.containsKey(name)) return olderAnswer("1006", null);
                    target = new Account();
                    target.userId = "u" + (++users);
                    target.userName = name;
                    if (byPhone) target.mobile = key;
                    else target.email = key;
                    accounts.put(key, target);
                    if (!name.isEmpty()) accounts.put(name, target);
                } else if (target == null) {
                    return olderAnswer("1010", "no such account");
                }
                target.password = older3des(in.get("pwd"), false);
                codes.remove(key);
                return olderSession(target);
            }
            case "/feedback/questionFeedback": {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, String> e : in.entrySet()) item.addProperty(e.getKey(), e.getValue());
                feedback.add(item);
                return olderAnswer("0", null);
            }
            default:
                break;
        }
        if (account == null) return olderAnswer("1003", "please log in");
        switch (path) {
            case "/home/getHomeAdvertisement": {
                JsonObject ad = new JsonObject();
                ad.addProperty("img", "https://www.example.com/ad.png");
                ad.addProperty("url", "https://www.example.com");
                JsonArray list = new JsonArray();
                list.add(ad);
                JsonObject result = new JsonObject();
                result.add("advertisementList", list);
                return olderAnswer("0", result);
            }
            case "/user/queryUserAccount": {
                Map<String, String> result = new HashMap<>();
                result.put("name", account.userName);
                result.put("mobile", account.mobile);
                result.put("email", account.email);
                return olderAnswer("0", result);
            }
            case "/plan/setPlanSetting":
                for (String field : new String[]{"weight", "age", "height", "everyDayDrink", "interval", "openBuzzer"}) {
                    account.plan.put(field, in.getOrDefault(field, "0"));
                }
                return olderAnswer("0", null);
            case "/plan/getPlanSetting":
                return olderAnswer("0", account.plan);
            case "/device/setBtDevName":
                account.deviceName = in.getOrDefault("deviceName", "");
                return olderAnswer("0", null);
            case "/device/getBtDevName": {
                Map<String, String> result = new HashMap<>();
                result.put("deviceName", account.deviceName);
                return olderAnswer("0", result);
            }
            default:
                return olderAnswer("0", null);
        }
    }

    private JsonObject route(String path, Map<String, String> in, String session) {
        log(path);
        switch (path) {
            case "/user/accountStatus": {
                Map<String, String> result = new HashMap<>();
                result.put("status", find(in.get("nameType"), plain(in.get("name"))) != null ? "0" : "1");
                return ok(result);
            }
            case "/code/email":
                return sendCode(plain(in.get("email")));
            case "/code/mobile": {
                String mobile = phoneKey(plain(in.get("mobile")));
                if (!DigestUtils.sign(in.get("timestamp") + mobile).equals(in.get("signature"))) {
                    return fail(1001, "bad signature");
                }
                return sendCode(mobile);
            }
            case "/user/register": {
                boolean byPhone = in.containsKey("mobile");
                String name = byPhone ? phoneKey(plain(in.get("mobile"))) : plain(in.get("email"));
                if (accounts.containsKey(name)) return fail(1002, "account exists");
                if (!codeMatches(name, in.get("pwd"), in.get(byPhone ? "mobileVerifyCode" : "emailVerifyCode"))) {
                    return fail(1003, "wrong verification code");
                }
                Account account = new Account();
                account.userId = "u" + (++users);
                account.password = plain(in.get("pwd"));
                contact(account, byPhone, name, in.getOrDefault("countryCode", ""));
                accounts.put(name, account);
                codes.remove(name);
                return session(account);
            }
            case "/user/login": {
                Account account = find(in.get("accountType"), plain(in.get("name")));
                if (account == null || !account.password.equals(plain(in.get("pwd")))) {
                    return fail(1004, "wrong account or password");
                }
                return session(account);
            }
            case "/user/resetPassword": {
                boolean byPhone = in.containsKey("mobile");
                String name = byPhone ? phoneKey(plain(in.get("mobile"))) : plain(in.get("email"));
                Account account = accounts.get(name);
                if (account == null) return fail(1005, "no such account");
                if (!codeMatches(name, in.get("pwd"), in.get(byPhone ? "mobileVerifyCode" : "emailVerifyCode"))) {
                    return fail(1003, "wrong verification code");
                }
                account.password = plain(in.get("pwd"));
                codes.remove(name);
                return session(account);
            }
            case "/user/countryCode": {
                JsonArray list = new JsonArray();
                String[][] areas = {{"86", "China", "中国"}, {"44", "United Kingdom", "英国"}, {"33", "France", "法国"}, {"1", "United States", "美国"}};
                for (String[] area : areas) {
                    JsonObject item = new JsonObject();
                    item.addProperty("code", area[0]);
                    JsonObject name = new JsonObject();
                    name.addProperty("en", area[1]);
                    name.addProperty("zh", area[2]);
                    item.add("name", name);
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("countryCodeList", list);
                return ok(result);
            }
            case "/share/saveWeiXinShareRecord": {
                Integer count = shares.merge(in.getOrDefault("token", ""), 1, Integer::sum);
                JsonObject answer = new JsonObject();
                answer.addProperty("retCode", "0");
                JsonObject result = new JsonObject();
                result.addProperty("count", count);
                answer.add("result", result);
                return answer;
            }
            case "/weather/dailyForecast":
                return weather(in);
            case "/user/sendLogin":
            case "/user/queryAccountStatus":
            case "/code/sendVerificationCodeByEmail":
            case "/code/sendVerificationCodeByMobile":
            case "/user/registerAccount":
            case "/user/recoveryPwd":
            case "/feedback/questionFeedback":
                return older(path, in, null);
            case "/feedback/submit": {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, String> e : in.entrySet()) item.addProperty(e.getKey(), e.getValue());
                feedback.add(item);
                return ok(null);
            }
            default:
                break;
        }
        Account account = session == null ? null : sessionAccount(session);
        if (path.startsWith("/home/") || path.startsWith("/plan/") || path.startsWith("/device/")
                || path.equals("/user/queryUserAccount") || path.startsWith("/drink/")) {
            return older(path, in, account);
        }
        if (account == null) return fail(401, "not logged in");
        switch (path) {
            case "/user/accountInfo": {
                Map<String, String> result = new HashMap<>();
                result.put("name", account.userId);
                result.put("mobile", account.mobile.isEmpty() ? "" : CipherUtils.encrypt(account.mobile));
                result.put("email", account.email.isEmpty() ? "" : CipherUtils.encrypt(account.email));
                return ok(result);
            }
            case "/user/logout":
                sessions.values().remove(account.userId);
                return ok(null);
            case "/user/modifyPassword":
                if (!account.password.equals(plain(in.get("oldPwd")))) return fail(1006, "wrong password");
                account.password = plain(in.get("newPwd"));
                return session(account);
            case "/user/updateAccountBinding": {
                boolean byPhone = "101".equals(in.get("accountType"));
                String name = byPhone ? phoneKey(plain(in.get("mobile"))) : plain(in.get("email"));
                if (accounts.containsKey(name)) return fail(1002, "account exists");
                if (!codeMatches(name, in.get("pwd"), in.get(byPhone ? "mobileVerifyCode" : "emailVerifyCode"))) {
                    return fail(1003, "wrong verification code");
                }
                accounts.values().removeIf(a -> a == account);
                contact(account, byPhone, name, in.getOrDefault("countryCode", ""));
                accounts.put(name, account);
                if (!account.mobile.isEmpty()) accounts.put(account.mobile, account);
                if (!account.email.isEmpty()) accounts.put(account.email, account);
                return session(account);
            }
            default:
                return null;
        }
    }
}
