/*
 * Requests the unread count over the service's RpcClient with empty params and publishes it on the
 * default EventBus when the ack arrives; run returns before that happens.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.UnreadCountChangedEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Fetches the number of unread messages ("unreadCount") and posts it as an UnreadCountEvent.
 */
public class UnreadCountTask implements Runnable {
    private final ChatService service;
    private final UnreadCountChangedEvent event;

    public UnreadCountTask(ChatService service, UnreadCountChangedEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // No RpcClient means no session, so nothing is requested or posted.
        if (service.rpcClient == null) return;
        service.rpcClient.call("unreadCount", new JSONObject(), new RpcClient.Callback() {
            @Override
            public void onResponse(String error, JSONObject result) {
                if (error == null && result != null) {
                    // optInt gives 0 when "count" is missing or not a number, so a malformed
                    // success posts a count of zero.
                    EventBus.getDefault().post(new UnreadCountEvent(result.optInt("count")));
                }
            }
        });
    }
}
