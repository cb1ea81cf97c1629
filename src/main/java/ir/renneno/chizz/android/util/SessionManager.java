package ir.renneno.chizz.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The signed-in session. The server's token has the JWT layout (header.payload.signature, each
 * part base64url) and its payload JSON names the account under "user_id". Signed out, the user
 * id is an anonymous id made once per install.
 */
public final class SessionManager {

    private static final String PREFS = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ANONYMOUS_ID = "anonymous_id";

    private SessionManager() {
    }

    public static boolean isLoggedIn(Context context) {
        return getToken(context) != null;
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** The account's server id when signed in, else the anonymous id. */
    public static String getUserId(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.contains(KEY_TOKEN)) {
            return prefs.getString(KEY_USER_ID, null);
        }
        String anonymousId = prefs.getString(KEY_ANONYMOUS_ID, null);
        if (anonymousId == null) {
            anonymousId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ANONYMOUS_ID, anonymousId).apply();
        }
        return anonymousId;
    }

    public static void save(Context context, String token) {
        prefs(context).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_USER_ID, readUserId(token))
                .apply();
    }

    /** Signs out. */
    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_USER_ID).apply();
    }

    private static String readUserId(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, "UTF-8")).optString("user_id", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
