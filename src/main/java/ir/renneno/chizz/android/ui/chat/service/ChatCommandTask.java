/*
 * Forwards a ChatCommandEvent's method, params and callback to the chat service's RpcClient.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.ChatCommandEvent;

/**
 * Makes the call a ChatCommandEvent names.
 */
public class ChatCommandTask implements Runnable {
    private final ChatService service;
    private final ChatCommandEvent event;

    public ChatCommandTask(ChatService service, ChatCommandEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // With no RpcClient the call is dropped and the callback is never invoked, so callers must
        // not wait on it.
        if (service.rpcClient != null) {
            service.rpcClient.call(event.getMethod(), event.getParams(), event.getCallback());
        }
    }
}
