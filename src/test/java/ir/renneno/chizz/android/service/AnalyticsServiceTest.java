/*
 * Drives AnalyticsService by calling onHandleIntent directly on a Robolectric-built service, so
 * each send finishes before the next assertion. The stub server's base URL reaches the app through
 * the chizz.server system property. The test checks which identity field goes out with an event,
 * and that events stay in the local AnalyticsEvent table until the server accepts them.
 */
package ir.renneno.chizz.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsServiceTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The property is set before any service runs and cleared in tearDown, so a later test
        // never sees the address of a stopped server.
        System.setProperty("chizz.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("chizz.server");
        server.stop();
    }

    private void run(AnalyticsAction action, String data) {
        // The enum constant's name becomes the intent action, and the JSON goes in the "data"
        // extra; DISPATCH passes null here.
        Intent intent = new Intent(context, AnalyticsService.class).setAction(action.name()).putExtra("data", data);
        Robolectric.buildService(AnalyticsService.class).create().get().onHandleIntent(intent);
    }

    /**
     * Counts the events still waiting in the local table.
     */
    private long stored() {
        return MainApplication.getDaoSession().getAnalyticsEventDao().count();
    }

    @Test
    public void sendsWithUserIdOrTokenAndKeepsEventsUntilTheServerTakesThem() throws Exception {
        // With no saved session the event goes out with the user_id from SessionManager, and the
        // accepted event is not kept locally.
        run(AnalyticsAction.SEND_NEW_EVENT, "{\"post\":\"p1\",\"action\":\"view\"}");
        JSONObject anonymous = server.store().analytics.get(0);
        assertEquals(SessionManager.getUserId(context), anonymous.getString("user_id"));
        assertEquals("view", anonymous.getString("action"));
        assertEquals(0, stored());

        // This token was not issued by the store, so the send is not accepted: the server still
        // holds one event and the new one stays queued.
        SessionManager.save(context, "h.e30.forged");
        run(AnalyticsAction.SEND_NEW_EVENT, "{\"post\":\"p2\",\"action\":\"outbound_click\"}");
        assertEquals(1, server.store().analytics.size());
        assertEquals(1, stored());

        // A token issued for u2 lets DISPATCH resend the queued event under "user" with no user_id
        // field, and the queue then empties.
        SessionManager.save(context, server.store().newToken("u2"));
        run(AnalyticsAction.DISPATCH, null);
        JSONObject sent = server.store().analytics.get(1);
        assertEquals("u2", sent.getString("user"));
        assertEquals("p2", sent.getString("post"));
        assertFalse(sent.has("user_id"));
        assertEquals(0, stored());
    }
}
