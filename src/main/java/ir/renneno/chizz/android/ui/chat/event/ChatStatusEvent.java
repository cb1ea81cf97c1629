package ir.renneno.chizz.android.ui.chat.event;

import ir.renneno.chizz.android.ui.chat.model.ChatPeer;

/**
 * Asks the chat service for the message list of a peer; the answer is a MessageListEvent.
 */
public class ChatStatusEvent {
    private final ChatPeer peer;
    private final ChatStatus status;

    public ChatStatusEvent(ChatPeer peer, ChatStatus status) {
        this.peer = peer;
        this.status = status;
    }

    public ChatPeer getPeer() {
        return peer;
    }

    public ChatStatus getStatus() {
        return status;
    }
}
