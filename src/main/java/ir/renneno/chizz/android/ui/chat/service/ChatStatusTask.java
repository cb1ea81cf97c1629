/*
 * Forwards a ChatStatusEvent's peer and its OFFLINE or NEW status to the service's
 * HistoryRequester, which posts the answer as a MessageListEvent.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.ui.chat.event.ChatStatusEvent;

/**
 * Answers a chat screen with the peer's message list.
 */
public class ChatStatusTask implements Runnable {
    private final ChatService service;
    private final ChatStatusEvent event;

    public ChatStatusTask(ChatService service, ChatStatusEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        // Without a HistoryRequester the request is dropped and no MessageListEvent follows.
        if (service.historyRequester != null) {
            service.historyRequester.request(event.getPeer(), event.getStatus());
        }
    }
}
