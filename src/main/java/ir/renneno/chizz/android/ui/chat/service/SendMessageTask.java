/*
 * Hands one SendMessageEvent to ChatService.sendMessage when run, after checking that an RpcClient
 * exists.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.SendMessageEvent;

/**
 * Sends one message; nothing is sent while logged out.
 */
public class SendMessageTask implements Runnable {
    private final ChatService service;
    private final SendMessageEvent event;

    public SendMessageTask(ChatService service, SendMessageEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // With no rpcClient the event is dropped here, not queued.
        if (service.rpcClient != null) {
            service.sendMessage(event);
        }
    }
}
