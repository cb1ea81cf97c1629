package ir.renneno.chizz.android.ui.chat.event;

/**
 * Posted when the open chat may have changed on the server (a pushed message, a new session): the
 * chat screen fetches its list again.
 */
public class ChatOpenedEvent {
}
