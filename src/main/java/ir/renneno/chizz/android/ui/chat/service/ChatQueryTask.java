/*
 * Forwards a ChatQueryEvent's method, params and callback to the chat service's RpcClient.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.ChatQueryEvent;

/**
 * Makes the call a ChatQueryEvent names.
 */
public class ChatQueryTask implements Runnable {
    private final ChatService service;
    private final ChatQueryEvent event;

    public ChatQueryTask(ChatService service, ChatQueryEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // With no RpcClient the query is dropped and the callback never runs, so the list keeps
        // its old rows.
        if (service.rpcClient != null) {
            service.rpcClient.call(event.getMethod(), event.getParams(), event.getCallback());
        }
    }
}
