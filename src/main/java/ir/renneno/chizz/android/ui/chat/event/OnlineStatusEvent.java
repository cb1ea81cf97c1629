package ir.renneno.chizz.android.ui.chat.event;

import ir.renneno.chizz.android.ui.chat.model.ChatPeer;

/**
 * Asks for a peer's online and mute state; a non-null muteStatus also sets the mute. The answer is
 * a HeaderEvent.
 */
public class OnlineStatusEvent {
    private final ChatPeer peer;
    private final Boolean muteStatus;

    public OnlineStatusEvent(ChatPeer peer, Boolean muteStatus) {
        this.peer = peer;
        this.muteStatus = muteStatus;
    }

    public ChatPeer getPeer() {
        return peer;
    }

    public Boolean getMuteStatus() {
        return muteStatus;
    }
}
