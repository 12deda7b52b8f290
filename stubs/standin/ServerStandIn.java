/*
 * Stand-in for the game account server: a small in-memory HTTP server on 127.0.0.1 and a free
 * port, for tests and the example. It answers every path ApiClient posts with {code, message, data}
 * from real state: accounts, the last code sent to each phone (its SMS outbox), tickets, member
 * expiry per uuid (0 unless a test sets it: billing answers unpaid) and the events it got.
 * Codes: 400 bad input or code, 401 bad token, 409 phone in use, 423 locked.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each request goes through reply, which decodes the URL-encoded body into a map and skips pairs
 * with no '=' or an empty key. It then calls answer with the path minus its leading slash while
 * holding the instance lock, the same lock the synchronized helpers take, so a test's setup and a
 * request never interleave. answer picks its case by path and reports an error by throwing Fail,
 * which reply turns into an envelope with that code and message and no data. The HTTP status is
 * 200 for every reply, so the outcome can be read only from the JSON code.
 */
public class ServerStandIn {

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private static class Account {
        String uuid, phone, nickname, accessToken, gameToken, idNumber;
        boolean locked;
        long memberExpire;
        int logins;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ServerStandIn() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
    }

    public static ServerStandIn start() throws IOException {
        ServerStandIn server = new ServerStandIn();
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verify code sent to the phone, as the player reads it in the SMS. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    public synchronized void setMemberExpire(String uuid, long expireTime) {
        accounts.get(uuid).memberExpire = expireTime;
    }

    public synchronized void setLocked(String uuid, boolean locked) {
        accounts.get(uuid).locked = locked;
    }

    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** Gives the account a new access token, as the Meta app does when asked to reblock. */
    public synchronized String renewToken(String uuid) {
        return accounts.get(uuid).accessToken = newToken();
    }

    private void reply(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Object> result;
        synchronized (this) {
            try {
                result = map("code", 200, "message", "ok", "data", answer(exchange.getRequestURI().getPath().substring(1), params));
            } catch (Fail fail) {
                result = map("code", fail.code, "message", fail.getMessage());
            }
        }
        byte[] bytes = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        Account account;
        switch (path) {
            case "account/sendVerifyCode":
                outbox.put(phone(p.get("phoneNumber")), String.format("%06d", random.nextInt(1000000)));
                return true;
            case "account/loginWithAccount":
                account = byPhone(verify(p.get("phoneNumber"), p.get("code")));
                boolean newUser = account == null;
                if (newUser) {
                    account = newAccount(p.get("phoneNumber"));
                }
                return login(account, newUser, account.gameToken, null);
            case "account/register":
                if (byPhone(verify(p.get("phoneNumber"), p.get("code"))) != null) {
                    throw new Fail(409, "该手机号已注册");
                }
                account = newAccount(p.get("phoneNumber"));
                return login(account, true, account.gameToken, null);
            case "account/fetchUuid":
                return newAccount(null).uuid;
            case "account/fetchTicket":
                String ticketId = newToken();
                tickets.put(ticketId, byUuid(p.get("uuid")).uuid);
                return map("ticketId", ticketId);
            case "account/loginAndRemember":
                account = byTicket(p);
                // The caller already holds the right game token: the reply carries none.
                boolean holdsToken = account.gameToken.equals(p.get("gameToken"));
                return login(account, account.logins == 0, holdsToken ? null : account.gameToken, null);
            case "account/loginWithTicket":
                account = byTicket(p);
                Account old = byGameToken(p.get("gameToken"));
                return login(account, account.logins == 0, account.gameToken, old == null || old == account ? null : old.uuid);
            case "account/loginWithGameToken":
                account = byUuid(p.get("uuid"));
                if (!account.gameToken.equals(p.get("gameToken"))) {
                    throw new Fail(401, "游戏令牌无效");
                }
                return login(account, false, account.gameToken, null);
            case "account/refreshToken":
                account = byUuid(p.get("uuid"));
                return login(account, false, account.gameToken, null);
            case "account/bindPhone":
                account = auth(p.get("uuid"), p.get("accessToken"));
                Account owner = byPhone(verify(p.get("phone"), p.get("code")));
                if (owner != null && owner != account) {
                    throw new Fail(409, "该手机号已绑定其他账号");
                }
                account.phone = p.get("phone");
                return map("account", info(account));
            case "account/queryMembers":
                account = auth(p.get("uuid"), p.get("accessToken"));
                List<Object> members = new ArrayList<>();
                for (String type : p.get("memberType").split(",")) {
                    members.add(map("memberType", Integer.parseInt(type), "expireTime", account.memberExpire));
                }
                return members;
            case "account/fetchAccountDetail":
                account = auth(p.get("uid"), p.get("accessToken"));
                return map("uuid", account.uuid, "nickname", account.nickname, "phone", account.phone);
            case "account/checkAccountStatus":
                account = auth(p.get("accountId"), p.get("token"));
                if (account.locked) {
                    throw new Fail(423, "账号已被锁定，请联系客服");
                }
                return map("account", account.phone != null ? account.phone : account.nickname, "accountInfo", info(account));
            case "account/logout":
                auth(p.get("uuid"), p.get("accessToken")).accessToken = null;
                return true;
            case "realname/status":
                return realNameStatus(auth(p.get("uuid"), p.get("accessToken")));
            case "realname/submit":
                account = auth(p.get("uuid"), p.get("accessToken"));
                if (p.get("name") == null || p.get("name").isEmpty()) {
                    throw new Fail(400, "请输入真实姓名");
                }
                birthDate(p.get("idNumber"));
                account.idNumber = p.get("idNumber");
                return true;
            case "cloudsave/canUpload":
                return byUuid(p.get("uuid")) != null;
            case "event":
                events.add(p.get("event"));
                return true;
            default:
                throw new Fail(404, "未知接口: " + path);
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Account newAccount(String phone) {
        Account account = new Account();
        account.uuid = UUID.randomUUID().toString();
        account.nickname = "玩家" + account.uuid.substring(0, 6);
        account.phone = phone;
        account.gameToken = newToken();
        accounts.put(account.uuid, account);
        return account;
    }

    private static Map<String, Object> info(Account account) {
        return map("uuid", account.uuid, "nickname", account.nickname, "accessToken", account.accessToken, "phone", account.phone);
    }

    /** Signs the account in with a new access token. */
    private Map<String, Object> login(Account account, boolean newUser, String gameToken, String oldUuid) {
        account.accessToken = newToken();
        account.logins++;
        return map("account", info(account), "token", gameToken, "newUser", newUser, "oldUuid", oldUuid);
    }

    private static String phone(String phone) {
        if (phone == null || phone.isEmpty()) {
            throw new Fail(400, "请输入手机号");
        }
        return phone;
    }

    private String verify(String phone, String code) {
        if (code == null || !code.equals(outbox.get(phone(phone)))) {
            throw new Fail(400, "验证码错误");
        }
        return phone;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byGameToken(String gameToken) {
        for (Account account : accounts.values()) {
            if (account.gameToken.equals(gameToken)) {
                return account;
            }
        }
        return null;
    }

    private Account byUuid(String uuid) {
        Account account = accounts.get(uuid);
        if (account == null) {
            throw new Fail(401, "账号不存在");
        }
        return account;
    }

    private Account byTicket(Map<String, String> p) {
        Account account = byUuid(p.get("uuid"));
        if (!account.uuid.equals(tickets.get(p.get("ticket")))) {
            throw new Fail(400, "登录凭证无效");
        }
        return account;
    }

    private Account auth(String uuid, String accessToken) {
        Account account = accounts.get(uuid);
        if (account == null || account.accessToken == null || !account.accessToken.equals(accessToken)) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return account;
    }

    private static LocalDate birthDate(String idNumber) {
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (idNumber.length() == 18 && !birth.isAfter(LocalDate.now())) {
                return birth;
            }
        } catch (RuntimeException e) {
            // not a date: refused below
        }
        throw new Fail(400, "身份证号无效");
    }

    /** None: 1; under 12: 3; 12 to 17: 2 with an hour left today; adult: 0. */
    private static Map<String, Object> realNameStatus(Account account) {
        if (account.idNumber == null) {
            return map("checkType", 1);
        }
        int age = Period.between(birthDate(account.idNumber), LocalDate.now()).getYears();
        int type = age < 12 ? 3 : age < 18 ? 2 : 0;
        return map("checkType", type, "age", String.valueOf(age), "playTime", type == 2 ? 3600 : 0);
    }
}
