package ir.renneno.chizz.android.ui.chat.service;

import android.util.Log;

import ir.renneno.chizz.android.ui.chat.event.ChatStatus;
import ir.renneno.chizz.android.ui.chat.event.ChatStatusEvent;
import ir.renneno.chizz.android.ui.chat.event.SendMessageEvent;

import org.json.JSONObject;

/**
 * A sent message is shown by fetching the peer's list again, on the service's executor. A message
 * refused before the session was authenticated waits in the MessageSender.
 */
public class SendMessageCallback implements RpcClient.Callback {
    private final ChatService service;
    private final SendMessageEvent event;

    public SendMessageCallback(ChatService service, SendMessageEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void onResponse(String error, JSONObject result) {
        if ("unauthorized".equals(error)) {
            service.messageSender.hold(event);
            return;
        } else if (error != null) {
            Log.w("ChatService", "sendMessage: " + error);
            return;
        }
        service.onEvent(new ChatStatusEvent(event.getPeer(), ChatStatus.NEW));
    }
}
