/*
 * Serves the passport routes over the shared Store. Each JSON handler runs under the store's lock
 * through answer, which wraps its data or its Fail into status, statusText and data. login and
 * register end in openSession, which puts a new sgid into store.sessions for later userInfo,
 * verifySid and logout calls. Picture and SMS codes are written into captchas and smsCodes and
 * consumed by checkCaptcha, register and findPassword.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import standin.server.StandInServer.Raw;
import standin.server.StandInServer.Request;

/**
 * Part of the stand-in server: the passport account service (its own answer format
 * {"status","statusText","data"}) and WeChat's sign-in code exchange. Accounts, client secrets
 * and sessions come from the seed's "passport" part and the {@link Store}; a login or register
 * opens a session (sgid) in {@code store.sessions}, which the app API reads. Picture codes and
 * SMS codes are made here and kept in {@link #captchas} and {@link #smsCodes} (what the user would
 * read off the picture or the phone).
 */
public class PassportApi {
    static final int ERR_SYSTEM = 10001;
    static final int ERR_PARAM = 10002;
    static final int ERR_SIGN = 10003;
    static final int ERR_NO_SUCH_ACCOUNT = 20205;
    static final int ERR_PASSWORD = 20206;
    static final int ERR_CHECKCODE = 20221;
    static final int ERR_NEED_CAPTCHA = 20257;
    /** Failed password logins of one account after which a picture code is needed. */
    public static final int MAX_FAILURES = 3;
    /** An SMS code may be asked again for a number without a picture code after this time. */
    static final long SMS_INTERVAL_MS = 60_000;

    /** Passport accounts by user name (the phone number): {"password" (MD5), "uid"}. */
    public final Map<String, JsonObject> accounts = new HashMap<>();
    /** Client id to client secret, for the request signatures. */
    public final Map<String, String> clients = new HashMap<>();
    /** Picture code token to the code on the picture. */
    public final Map<String, String> captchas = new HashMap<>();
    /** Phone number to the SMS code last sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat sign-in code (one use) to uid. */
    public final Map<String, String> wxCodes = new HashMap<>();
    private final Map<String, Long> smsSentAt = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final Store s;
    private final Random random = new Random();

    PassportApi(StandInServer server) {
        s = server.store;
        JsonObject seed = s.seed.getAsJsonObject("passport");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("clients").entrySet()) {
            clients.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("username").getAsString(),
                    account(md5(a.get("password").getAsString()), a.get("uid").getAsString()));
        }
        server.rawRoute("mapp/conf/fetch", r -> answer(r, this::confFetch));
        server.rawRoute("wap/login", r -> answer(r, this::login));
        server.rawRoute("captcha", this::captcha);
        server.rawRoute("web/sendsms", r -> answer(r, this::sendSms));
        server.rawRoute("wap/reguser", r -> answer(r, this::register));
        server.rawRoute("wap/findpwd", this::findPassword);
        server.rawRoute("mapp/userinfo/getuserinfo", r -> answer(r, this::userInfo));
        server.rawRoute("session/verify_sid", r -> answer(r, this::verifySid));
        server.rawRoute("mapp/logout", r -> answer(r, this::logout));
        server.rawRoute("sns/oauth2/access_token", this::wxAccessToken);
    }

    /** A failed call: status and statusText of the answer. */
    static class Fail extends Exception {
        final int status;

        Fail(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    interface Call {
        JsonObject handle(Request r) throws Fail;
    }

    private Raw answer(Request r, Call call) {
        JsonObject body = new JsonObject();
        try {
            JsonObject data;
            synchronized (s) {
                data = call.handle(r);
            }
            body.addProperty("status", 0);
            body.addProperty("statusText", "");
            body.add("data", data);
        } catch (Fail f) {
            body.addProperty("status", f.status);
            body.addProperty("statusText", f.getMessage());
        }
        return Raw.json(200, body);
    }

    private JsonObject confFetch(Request r) throws Fail {
        String code = md5(r.param("udid", "") + r.param("client_id", "") + r.param("server_secret", "")
                + r.param("ct", ""));
        if (!code.equals(r.param("code"))) {
            throw new Fail(ERR_SIGN, "code错误");
        }
        return new JsonObject();
    }

    private JsonObject login(Request r) throws Fail {
        String username = r.param("username", "");
        JsonObject account = accounts.get(username);
        if (account == null) {
            throw new Fail(ERR_NO_SUCH_ACCOUNT, "账号不存在");
        }
        if (failures.getOrDefault(username, 0) >= MAX_FAILURES) {
            checkCaptcha(r);
        }
        if (!account.get("password").getAsString().equals(r.param("password"))) {
            failures.merge(username, 1, Integer::sum);
            throw new Fail(ERR_PASSWORD, "账号或密码错误");
        }
        failures.remove(username);
        return openSession(account.get("uid").getAsString());
    }

    /** A picture code is needed: it must be given with its token and match. */
    private void checkCaptcha(Request r) throws Fail {
        String captcha = r.param("captcha");
        if (captcha == null) {
            throw new Fail(ERR_NEED_CAPTCHA, "请输入验证码");
        }
        String expected = captchas.remove(r.param("token", ""));
        if (!captcha.equalsIgnoreCase(expected)) {
            throw new Fail(ERR_CHECKCODE, "验证码错误");
        }
    }

    private Raw captcha(Request r) throws IOException {
        String code = digits(4);
        synchronized (s) {
            captchas.put(r.param("token", ""), code);
        }
        // four digits, each drawn as bars of a seven-segment display
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8},
                {2, 10, 8, 2}};
        BufferedImage image = new BufferedImage(64, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 30);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int on = segments[code.charAt(i) - '0'];
            for (int b = 0; b < 7; b++) {
                if ((on & (1 << b)) != 0) {
                    g.fillRect(4 + i * 15 + bars[b][0], 4 + bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Raw(200, "image/png", png.toByteArray());
    }

    private JsonObject sendSms(Request r) throws Fail {
        String mobile = r.param("mobile", "");
        if (!mobile.matches("\\d{11}")) {
            throw new Fail(ERR_PARAM, "手机号格式不正确");
        }
        Long last = smsSentAt.get(mobile);
        if (last != null && System.currentTimeMillis() - last < SMS_INTERVAL_MS) {
            checkCaptcha(r);
        }
        String code = digits(6);
        smsCodes.put(mobile, code);
        smsSentAt.put(mobile, System.currentTimeMillis());
        return new JsonObject();
    }

    private JsonObject register(Request r) throws Fail {
        String username = r.param("username", "");
        String password = r.param("password", "");
        if (!username.matches("\\d{11}")) {
            throw new Fail(ERR_PARAM, "手机号格式不正确");
        }
        if (password.length() < 6 || password.length() > 16) {
            throw new Fail(ERR_PARAM, "密码位数不满足6--16");
        }
        if (accounts.containsKey(username)) {
            throw new Fail(ERR_PARAM, "该手机号已注册");
        }
        String code = smsCodes.get(username);
        if (code == null || !code.equals(r.param("captcha"))) {
            throw new Fail(ERR_CHECKCODE, "短信验证码错误");
        }
        smsCodes.remove(username);
        String uid = String.valueOf(20000 + accounts.size());
        while (s.users.containsKey(uid)) {
            uid = String.valueOf(Long.parseLong(uid) + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickName", "用户" + username.substring(7));
        user.addProperty("portraitUrl", Store.str(s.seed, "defaultPortrait"));
        user.addProperty("shortIntro", "");
        user.addProperty("verifyType", 0);
        user.addProperty("isBindPhone", 1);
        s.users.put(uid, user);
        accounts.put(username, account(md5(password), uid));
        return openSession(uid);
    }

    /**
     * The find-password page, a plain form: the phone number gets an SMS code (as web/sendsms
     * sends it), the code and a new password reset the account's password, and the page then
     * goes to the return URL ("ru") that the app watches for.
     */
    private Raw findPassword(Request r) {
        String mobile = r.param("mobile", "");
        String code = r.param("smscode");
        String note = "";
        synchronized (s) {
            JsonObject account = accounts.get(mobile);
            try {
                if (!mobile.isEmpty() && account == null) {
                    throw new Fail(ERR_NO_SUCH_ACCOUNT, "账号不存在");
                } else if (account != null && code == null) {
                    sendSms(r);
                    note = "验证码已发送";
                } else if (account != null) {
                    String password = r.param("password", "");
                    if (!code.equals(smsCodes.get(mobile))) {
                        throw new Fail(ERR_CHECKCODE, "短信验证码错误");
                    } else if (password.length() < 6 || password.length() > 16) {
                        throw new Fail(ERR_PARAM, "密码位数不满足6--16");
                    }
                    smsCodes.remove(mobile);
                    failures.remove(mobile);
                    account.addProperty("password", md5(password));
                    return WebPages.page("找回密码", "<p>密码已重置</p><script>location.replace("
                            + StandInServer.GSON.toJson(r.param("ru", "/")) + ");</script>");
                }
            } catch (Fail f) {
                note = f.getMessage();
            }
        }
        String ru = "<input type=\"hidden\" name=\"ru\" value=\"" + WebPages.esc(r.param("ru", "")) + "\">";
        String form = !mobile.isEmpty() && accounts.containsKey(mobile)
                ? "<input type=\"hidden\" name=\"mobile\" value=\"" + mobile + "\"><p>" + mobile + "</p>"
                + "<p><input name=\"smscode\" placeholder=\"短信验证码\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"新密码（6-16位）\"></p><button>确定</button>"
                : "<p><input name=\"mobile\" placeholder=\"手机号\" value=\"" + WebPages.esc(mobile) + "\"></p><button>获取验证码</button>";
        return WebPages.page("找回密码", "<p>" + WebPages.esc(note) + "</p><form method=\"post\" action=\"findpwd\">" + ru + form + "</form>");
    }

    private JsonObject userInfo(Request r) throws Fail {
        String uid = sessionUid(r);
        JsonObject info = passportUser(uid);
        String fields = r.param("fields");
        if (fields != null) {
            JsonObject chosen = new JsonObject();
            for (String f : fields.split(",")) {
                if (info.has(f)) {
                    chosen.add(f, info.get(f));
                }
            }
            info = chosen;
        }
        return info;
    }

    private JsonObject verifySid(Request r) throws Fail {
        JsonObject d = new JsonObject();
        d.addProperty("sgid", r.param("sgid"));
        d.addProperty("userid", sessionUid(r));
        return d;
    }

    private JsonObject logout(Request r) throws Fail {
        Map<String, String> signed = new java.util.LinkedHashMap<>();
        for (String k : new String[]{"client_id", "instance_id", "sgid"}) {
            signed.put(k, r.param(k, ""));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        String secret = clients.get(r.param("client_id", ""));
        if (secret == null || !md5(text + secret).equals(r.param("code"))) {
            throw new Fail(ERR_SIGN, "code错误");
        }
        s.sessions.remove(r.param("sgid", ""));
        return new JsonObject();
    }

    /**
     * uid of the request's session. Its code (MD5 of the device's instance id, client id, secret
     * and ct) can't be checked here: the instance id is not sent.
     */
    private String sessionUid(Request r) throws Fail {
        String uid = s.sessions.get(r.param("sgid", ""));
        if (uid == null) {
            throw new Fail(ERR_SYSTEM, "sgid无效");
        }
        return uid;
    }

    private JsonObject openSession(String uid) {
        String sgid = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(sgid, uid);
        JsonObject d = passportUser(uid);
        d.addProperty("sgid", sgid);
        return d;
    }

    /** The user as the passport describes it. */
    private JsonObject passportUser(String uid) {
        JsonObject u = s.users.get(uid);
        String avatar = u.has("portraitUrl") ? u.get("portraitUrl").getAsString() : "";
        JsonObject d = new JsonObject();
        d.addProperty("userid", uid + "@passport");
        d.addProperty("uniqname", u.get("nickName").getAsString());
        d.addProperty("gender", u.has("gender") ? u.get("gender").getAsInt() : 0);
        d.addProperty("large_avatar", avatar);
        d.addProperty("mid_avatar", avatar);
        d.addProperty("tiny_avatar", avatar);
        d.addProperty("accouttype", "phone");
        return d;
    }

    /** WeChat's code exchange: a sign-in code (one use) for an access token of its user. */
    private Raw wxAccessToken(Request r) {
        JsonObject body = new JsonObject();
        synchronized (s) {
            // Only code and grant_type are checked here. WeChat's real endpoint also requires an
            // appid and secret and rejects wrong ones; this stub ignores them, so any caller
            // holding a code from wxCodes gets a token.
            String uid = wxCodes.remove(r.param("code", ""));
            if (uid == null || !"authorization_code".equals(r.param("grant_type"))) {
                body.addProperty("errcode", 40029);
                body.addProperty("errmsg", "invalid code");
                return Raw.json(200, body);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            s.sessions.put(token, uid);
            body.addProperty("access_token", token);
            body.addProperty("expires_in", 7200);
            body.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            body.addProperty("openid", "wx-" + uid);
            body.addProperty("scope", "snsapi_userinfo");
            body.addProperty("unionid", "wx-" + uid);
        }
        return Raw.json(200, body);
    }

    private static JsonObject account(String passwordMd5, String uid) {
        JsonObject a = new JsonObject();
        a.addProperty("password", passwordMd5);
        a.addProperty("uid", uid);
        return a;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
