package ir.renneno.chizz.android.ui.chat.event;

/**
 * Asks the chat service to count the unread messages again; the answer is an UnreadCountEvent.
 */
public class UnreadCountChangedEvent {
}
