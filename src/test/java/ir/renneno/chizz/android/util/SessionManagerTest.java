/*
 * Covers the session cycle in one test: logged out with a stable anonymous user id, then logged in
 * after a token is saved, then back to the same anonymous id after clearing.
 */
package ir.renneno.chizz.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.renneno.chizz.android.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void keepsTokenAndUserIdAndReportsLoggedInAndOut() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SessionManager.isLoggedIn(context));
        // The anonymous id must stay the same across calls and come back after clear().
        String anonymous = SessionManager.getUserId(context);
        assertNotNull(anonymous);
        assertEquals(anonymous, SessionManager.getUserId(context));

        // Builds a token as header.payload.signature, with a URL-safe, unpadded Base64 JSON
        // payload. getUserId reads "u42" from that payload.
        String payload = Base64.encodeToString("{\"user_id\":\"u42\"}".getBytes(),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String token = "h." + payload + ".s";
        SessionManager.save(context, token);
        // Checks through the application instance that the saved login is also seen from another
        // context.
        assertTrue(SessionManager.isLoggedIn(MainApplication.getInstance()));
        assertEquals(token, SessionManager.getToken(context));
        assertEquals("u42", SessionManager.getUserId(context));

        SessionManager.clear(context);
        assertFalse(SessionManager.isLoggedIn(context));
        assertEquals(anonymous, SessionManager.getUserId(context));
    }
}
