package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.SendMessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages sent before the session was authenticated reach the server ahead of authenticate (the
 * socket flushes its buffer before it reports the connection) and are refused; they wait here and
 * go again once the server accepts the token. One sender a socket.
 */
public class MessageSender {
    private final List<SendMessageEvent> waiting = new ArrayList<>();

    public MessageSender(RpcClient rpcClient) {
    }

    synchronized void hold(SendMessageEvent event) {
        waiting.add(event);
    }

    synchronized void sendWaiting(ChatService service) {
        for (SendMessageEvent event : waiting) {
            service.onEvent(event);
        }
        waiting.clear();
    }
}
