package ir.renneno.chizz.android.ui.chat.event;

import ir.renneno.chizz.android.models.ChatMessage;
import ir.renneno.chizz.android.ui.chat.model.ChatPeer;

import java.util.List;

/**
 * The messages of one peer, newest first. Each event carries a list of its own.
 */
public class MessageListEvent {
    private final ChatPeer peer;
    private final List<ChatMessage> messages;

    public MessageListEvent(ChatPeer peer, List<ChatMessage> messages) {
        this.peer = peer;
        this.messages = messages;
    }

    public ChatPeer getPeer() {
        return peer;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
