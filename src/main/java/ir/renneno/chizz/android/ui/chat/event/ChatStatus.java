package ir.renneno.chizz.android.ui.chat.event;

/**
 * Which history a chat screen asks for: OFFLINE is what the service already holds, NEW is a fresh
 * fetch from the server.
 */
public enum ChatStatus {
    OFFLINE, NEW
}
