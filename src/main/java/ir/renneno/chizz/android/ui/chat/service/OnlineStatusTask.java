/*
 * Works asynchronously: run only builds the params and starts the call, and the HeaderEvent is
 * posted later from the RpcClient callback, so nothing has been posted yet when run returns.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.HeaderEvent;
import ir.renneno.chizz.android.ui.chat.event.OnlineStatusEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a peer's online and mute state ("onlineStatus"), setting the mute first when
 * the event carries one, and posts the answer as a HeaderEvent.
 */
public class OnlineStatusTask implements Runnable {
    private final ChatService service;
    private final OnlineStatusEvent event;

    public OnlineStatusTask(ChatService service, OnlineStatusEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // A null rpcClient means no live session, so the task returns without calling or posting
        // anything.
        if (service.rpcClient == null) return;
        JSONObject params = new JSONObject();
        try {
            params.put("peer", event.getPeer().toJson());
            // With a null mute status the "mute" key is left out, so the request only asks for the
            // state.
            if (event.getMuteStatus() != null) {
                params.put("mute", event.getMuteStatus().booleanValue());
            }
        } catch (JSONException e) {
            throw new RuntimeException("Failed to create params", e);
        }
        service.rpcClient.call("onlineStatus", params, new RpcClient.Callback() {
            @Override
            public void onResponse(String error, JSONObject result) {
                // Only a success whose result is a JSON object gets posted; errors and non-object
                // results are dropped without a trace.
                if (error == null && result != null) {
                    EventBus.getDefault().post(new HeaderEvent(result));
                }
            }
        });
    }
}
