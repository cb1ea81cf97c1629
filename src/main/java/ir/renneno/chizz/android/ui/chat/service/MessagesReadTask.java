/*
 * Sends "markRead" for the event's peer. Only when the server reports no error does it feed an
 * UnreadCountChangedEvent straight into ChatService.onEvent, so the unread count is taken again
 * after the server's state has changed.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.MessagesReadEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountChangedEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks a peer's messages read on the server ("markRead"), then counts the unread ones again.
 */
public class MessagesReadTask implements Runnable {
    private final ChatService service;
    private final MessagesReadEvent event;

    public MessagesReadTask(ChatService service, MessagesReadEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // Without an RpcClient nothing is sent and no recount follows.
        if (service.rpcClient == null) return;
        JSONObject params = new JSONObject();
        try {
            params.put("peer", event.getPeer().toJson());
        } catch (JSONException e) {
            throw new RuntimeException("Failed to create params", e);
        }
        service.rpcClient.call("markRead", params, new RpcClient.Callback() {
            @Override
            public void onResponse(String error, JSONObject result) {
                // Recounting inside the callback, rather than right after call returns, orders it
                // after the server has answered markRead.
                if (error == null) {
                    service.onEvent(new UnreadCountChangedEvent());
                }
            }
        });
    }
}
