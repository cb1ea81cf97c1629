/*
 * Turns a user's action on a post into a JSON event and hands it to AnalyticsService as an intent,
 * so the caller only builds the event and does not send it itself. trackView and
 * trackOutboundClick differ only in the action name.
 */
package ir.renneno.chizz.android.analytics;

import android.content.Context;
import android.content.Intent;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.service.AnalyticsAction;
import ir.renneno.chizz.android.service.AnalyticsService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs what the user does with posts on the app's own analytics server, through AnalyticsService.
 * An event is {post, action, timestamp}.
 */
public final class Tracker {
    private Tracker() {
    }

    public static void trackView(String postId) {
        track(postId, "view");
    }

    public static void trackOutboundClick(String postId) {
        track(postId, "outbound_click");
    }

    private static void track(String postId, String action) {
        Context context = MainApplication.getInstance();
        try {
            JSONObject event = new JSONObject()
                    .put("post", postId)
                    .put("action", action)
                    .put("timestamp", System.currentTimeMillis());
            // The action is sent as the enum constant's name and the event as JSON text under
            // "data"; the timestamp is the device clock in milliseconds.
            context.startService(new Intent(context, AnalyticsService.class)
                    .setAction(AnalyticsAction.SEND_NEW_EVENT.name())
                    .putExtra("data", event.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
