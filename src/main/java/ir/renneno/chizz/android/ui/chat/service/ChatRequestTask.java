/*
 * Forwards a ChatRequestEvent's method, params and callback to the chat service's RpcClient.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.ChatRequestEvent;

/**
 * Makes the call a ChatRequestEvent names.
 */
public class ChatRequestTask implements Runnable {
    private final ChatService service;
    private final ChatRequestEvent event;

    public ChatRequestTask(ChatService service, ChatRequestEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // With no RpcClient the request is dropped and the callback is never invoked, so callers
        // must not wait on it.
        if (service.rpcClient != null) {
            service.rpcClient.call(event.getMethod(), event.getParams(), event.getCallback());
        }
    }
}
