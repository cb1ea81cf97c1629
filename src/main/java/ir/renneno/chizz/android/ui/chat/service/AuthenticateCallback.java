package ir.renneno.chizz.android.ui.chat.service;

import android.util.Log;

import ir.renneno.chizz.android.ui.chat.event.ChatOpenedEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountChangedEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Once the server accepts the token, the waiting messages go, and an open chat and the unread count
 * are fetched again. A refused token leaves the session idle.
 */
public class AuthenticateCallback implements RpcClient.Callback {
    private final ChatService service;

    public AuthenticateCallback(ChatService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String error, JSONObject result) {
        if (error != null) {
            Log.w("ChatService", "authenticate: " + error);
            return;
        }
        service.messageSender.sendWaiting(service);
        EventBus.getDefault().post(new ChatOpenedEvent());
        service.onEvent(new UnreadCountChangedEvent());
    }
}
