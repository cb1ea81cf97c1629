package ir.renneno.chizz.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stub server's in-memory state (part of the backend stand-in), seeded from seed.json. Each
 * record is a JSONObject with the fields of the seed file; handlers add fields as they need.
 */
public class Store {
    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> posts = new ArrayList<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> notifications = new ArrayList<>();
    public final List<JSONObject> memes = new ArrayList<>();
    public final List<JSONObject> ads = new ArrayList<>();
    public final List<JSONObject> updates = new ArrayList<>();
    /** Votes on posts and comments: {user, post or comment, value}. */
    public final List<JSONObject> votes = new ArrayList<>();
    /** Reports of users, posts and shares: {by, user or post, type}. */
    public final List<JSONObject> reports = new ArrayList<>();
    /** Analytics events as the app sent them, plus "user" (the sender's id). */
    public final List<JSONObject> analytics = new ArrayList<>();
    public final List<JSONObject> chatMessages = new ArrayList<>();
    /** Mails the server "sent": {to, subject, link}. */
    public final List<JSONObject> mails = new ArrayList<>();
    /** Files served under /files/, by name. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Session tokens: token to user id. */
    public final Map<String, String> tokens = new HashMap<>();
    private int nextId = 1000;

    static Store seeded() {
        Store store = new Store();
        try {
            JSONObject seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
            load(seed, "users", store.users);
            load(seed, "posts", store.posts);
            load(seed, "comments", store.comments);
            load(seed, "votes", store.votes);
            load(seed, "notifications", store.notifications);
            load(seed, "memes", store.memes);
            load(seed, "ads", store.ads);
            load(seed, "updates", store.updates);
            JSONArray files = seed.getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                store.files.put(files.getString(i), resource("files/" + files.getString(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json", e);
        }
        return store;
    }

    private static void load(JSONObject seed, String key, List<JSONObject> into) throws JSONException {
        JSONArray array = seed.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) into.add(array.getJSONObject(i));
    }

    private static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh record id, e.g. "u1001". */
    public synchronized String newId(String prefix) {
        return prefix + (++nextId);
    }

    /** The first record whose field equals the value, or null. */
    public static JSONObject find(List<JSONObject> records, String field, String value) {
        if (value == null) return null;
        for (JSONObject record : records) {
            if (value.equals(record.optString(field, null))) return record;
        }
        return null;
    }

    public JSONObject user(String id) {
        return find(users, "id", id);
    }

    public JSONObject userByToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    /**
     * A new session token for the user (what a login hands out), in the JWT layout the app reads:
     * base64url header, payload {"user_id"}, and a random signature.
     */
    public String newToken(String userId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String token = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(("{\"user_id\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8))
                + "." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** A user as the app sees it: no password, mail or state. */
    public JSONObject publicUser(JSONObject user, StubServer server) throws JSONException {
        return new JSONObject()
                .put("id", user.getString("id"))
                .put("username", user.optString("username"))
                .put("full_name", user.optString("full_name"))
                .put("bio", user.optString("bio"))
                .put("profile_picture", server.url(user.optString("profile_picture", null)))
                .put("has_password", !user.isNull("password") && user.has("password"));
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
