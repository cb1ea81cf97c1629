package ir.renneno.chizz.android.ui.chat.event;

import ir.renneno.chizz.android.ui.chat.model.ChatPeer;
import ir.renneno.chizz.android.ui.chat.model.MessageContent;

/**
 * Asks the chat service to send one message to a peer.
 */
public class SendMessageEvent {
    private final ChatPeer peer;
    private final MessageContent content;

    public SendMessageEvent(ChatPeer peer, MessageContent content) {
        this.peer = peer;
        this.content = content;
    }

    public ChatPeer getPeer() {
        return peer;
    }

    public MessageContent getContent() {
        return content;
    }
}
