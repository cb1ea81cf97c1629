package ir.renneno.chizz.android.ui.chat.event;

import ir.renneno.chizz.android.ui.chat.model.ChatPeer;

/**
 * Marks the messages of a peer as read.
 */
public class MessagesReadEvent {
    private final ChatPeer peer;

    public MessagesReadEvent(ChatPeer peer) {
        this.peer = peer;
    }

    public ChatPeer getPeer() {
        return peer;
    }
}
