package ir.renneno.chizz.server;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The account endpoints of the backend stand-in: signup, login, activation, password, profile,
 * avatar, user fetch, report, and the OAuth pages. Answers: 200 {"status": "ok", ...} or a failure
 * {"status": "error", "error": code, "message": text}. A user is given as
 * {id, username, full_name, bio, profile_picture, has_password}.
 */
class AccountHandlers {

    static void register(StubServer s) {
        s.route("/v2/account/signup", AccountHandlers::signup);
        s.route("/v2/account/login", AccountHandlers::login);
        s.route("/v2/account/resend", AccountHandlers::resend);
        s.route("/v2/account/activate", AccountHandlers::activate);
        s.route("/v2/account/forgot", AccountHandlers::forgot);
        s.route("/v2/account/edit", AccountHandlers::edit);
        s.route("/v2/account/edit/password", AccountHandlers::password);
        s.route("/v2/account/avatar", AccountHandlers::avatar);
        s.route("/v2/account/user", AccountHandlers::user);
        s.route("/v2/account/report", AccountHandlers::report);
        s.route("/v2/account/google/go", AccountHandlers::oauth);
        s.route("/v2/account/instagram/go", AccountHandlers::oauth);
        s.route("/v2/account/oauth/done", c -> html(c, "<p>OK</p>"));
    }

    /** {username, email, password} → {user}; the account stays inactive until the mailed link is opened. */
    static void signup(StubServer.Call c) throws Exception {
        Store store = c.store();
        String username = c.param("username"), email = c.param("email"), password = c.param("password");
        if (empty(username) || empty(email) || empty(password)) {
            c.error(400, "missing_fields", "همه‌ی فیلدها را پر کنید");
        } else if (byIdentity(store, username) != null) {
            c.error(409, "username_taken", "این نام کاربری قبلا ثبت شده است");
        } else if (byIdentity(store, email) != null) {
            c.error(409, "email_taken", "این ایمیل قبلا ثبت شده است");
        } else {
            JSONObject user = new JSONObject().put("id", store.newId("u")).put("username", username)
                    .put("email", email).put("password", password).put("active", false)
                    .put("full_name", username).put("bio", "").put("profile_picture", JSONObject.NULL);
            store.users.add(user);
            mailActivation(c, user);
            c.ok(new JSONObject().put("user", store.publicUser(user, c.server)));
        }
    }

    /** {identity (username or email), password} → {token, user}. */
    static void login(StubServer.Call c) throws Exception {
        JSONObject user = byIdentity(c.store(), c.param("identity"));
        String password = c.param("password");
        if (user == null || user.isNull("password") || !user.getString("password").equals(password)) {
            c.error(401, "wrong_credentials", "نام کاربری یا رمز عبور اشتباه است");
        } else if (!user.optBoolean("active")) {
            c.error(403, "inactive", "حساب شما هنوز فعال نشده است");
        } else {
            c.ok(new JSONObject().put("token", c.store().newToken(user.getString("id")))
                    .put("user", c.store().publicUser(user, c.server)));
        }
    }

    /** {identity} → {}; mails the activation link again. */
    static void resend(StubServer.Call c) throws Exception {
        JSONObject user = byIdentity(c.store(), c.param("identity"));
        if (user == null) {
            c.error(404, "no_user", "کاربری با این مشخصات پیدا نشد");
        } else if (user.optBoolean("active")) {
            c.error(409, "already_active", "حساب شما فعال است");
        } else {
            mailActivation(c, user);
            c.ok();
        }
    }

    /** GET ?code= (the mailed link): activates the account. */
    static void activate(StubServer.Call c) throws Exception {
        JSONObject user = Store.find(c.store().users, "activation_code", c.param("code"));
        if (user == null) {
            c.error(404, "bad_code", "لینک نامعتبر است");
        } else {
            user.put("active", true).remove("activation_code");
            html(c, "<p>حساب شما فعال شد</p>");
        }
    }

    /** {email} → {}; mails a password reset link (its page is not served: the app never opens it). */
    static void forgot(StubServer.Call c) throws Exception {
        JSONObject user = Store.find(c.store().users, "email", c.param("email"));
        if (user == null) {
            c.error(404, "unknown_email", "این ایمیل ثبت نشده است");
        } else {
            String code = UUID.randomUUID().toString();
            user.put("reset_code", code);
            mail(c, user, "بازیابی رمز عبور", "/v2/account/reset?code=" + code + "&password=");
            c.ok();
        }
    }

    /** {token, bio, username, full_name} → {user}. */
    static void edit(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        String username = c.param("username");
        JSONObject owner = byIdentity(c.store(), username);
        if (empty(username)) {
            c.error(400, "missing_fields", "نام کاربری را وارد کنید");
        } else if (owner != null && owner != user) {
            c.error(409, "username_taken", "این نام کاربری قبلا ثبت شده است");
        } else {
            user.put("username", username);
            if (c.param("full_name") != null) user.put("full_name", c.param("full_name"));
            if (c.param("bio") != null) user.put("bio", c.param("bio"));
            c.ok(new JSONObject().put("user", c.store().publicUser(user, c.server)));
        }
    }

    /** {token, old_password, new_password} → {}. A user without a password (OAuth) sets one. */
    static void password(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        if (!user.isNull("password") && !user.getString("password").equals(c.param("old_password"))) {
            c.error(403, "wrong_password", "رمز عبور فعلی اشتباه است");
        } else if (empty(c.param("new_password"))) {
            c.error(400, "missing_fields", "رمز عبور جدید را وارد کنید");
        } else {
            user.put("password", c.param("new_password"));
            c.ok();
        }
    }

    /** multipart {token, profile_picture (image file)} → {profile_picture, user}. */
    static void avatar(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        StubServer.Part picture = c.parts().get("profile_picture");
        if (picture == null || picture.data.length == 0) {
            c.error(400, "no_file", "تصویری فرستاده نشد");
        } else {
            String name = c.store().newId("avatar-" + user.getString("id") + "-") + ".jpeg";
            c.store().files.put(name, picture.data);
            user.put("profile_picture", "/files/" + name);
            c.ok(new JSONObject().put("profile_picture", c.server.url("/files/" + name))
                    .put("user", c.store().publicUser(user, c.server)));
        }
    }

    /** {user: id} (or only {token}: one's own) → {user}. */
    static void user(StubServer.Call c) throws Exception {
        String id = c.param("user");
        JSONObject user = id != null ? c.store().user(id) : c.store().userByToken(c.param("token"));
        if (user == null) {
            c.error(404, "no_user", "کاربر پیدا نشد");
        } else {
            c.ok(new JSONObject().put("user", c.store().publicUser(user, c.server)));
        }
    }

    /** {token, user} → {}; stored in reports as {by, user, type: "user"}. */
    static void report(StubServer.Call c) throws Exception {
        JSONObject reporter = c.requireUser();
        if (reporter == null) return;
        JSONObject user = c.store().user(c.param("user"));
        if (user == null) {
            c.error(404, "no_user", "کاربر پیدا نشد");
        } else {
            c.store().reports.add(new JSONObject().put("by", reporter.getString("id"))
                    .put("user", user.getString("id")).put("type", "user"));
            c.ok();
        }
    }

    /**
     * The provider's login page: asks for the account's email, then redirects to
     * /v2/account/oauth/done carrying authentication_token, or unknown_email / inactive.
     */
    static void oauth(StubServer.Call c) throws Exception {
        String email = c.param("email");
        if (email == null) {
            html(c, "<form method='get'><input name='email' type='email'/><button>ورود</button></form>");
            return;
        }
        JSONObject user = Store.find(c.store().users, "email", email);
        String query = user == null ? "unknown_email=" + URLEncoder.encode(email, "UTF-8")
                : !user.optBoolean("active") ? "inactive=1"
                : "authentication_token=" + c.store().newToken(user.getString("id"));
        c.redirect(c.server.url("/v2/account/oauth/done?" + query));
    }

    private static void mailActivation(StubServer.Call c, JSONObject user) throws Exception {
        String code = UUID.randomUUID().toString();
        user.put("activation_code", code);
        mail(c, user, "فعال‌سازی حساب", "/v2/account/activate?code=" + code);
    }

    private static void mail(StubServer.Call c, JSONObject user, String subject, String link) throws Exception {
        c.store().mails.add(new JSONObject().put("to", user.getString("email"))
                .put("subject", subject).put("link", c.server.url(link)));
    }

    static JSONObject byIdentity(Store store, String identity) {
        JSONObject user = Store.find(store.users, "username", identity);
        return user != null ? user : Store.find(store.users, "email", identity);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static void html(StubServer.Call c, String body) throws IOException {
        c.send(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }
}
