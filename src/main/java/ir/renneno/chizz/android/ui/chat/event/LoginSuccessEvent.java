package ir.renneno.chizz.android.ui.chat.event;

/**
 * Posted after a login has stored the new session.
 */
public class LoginSuccessEvent {
}
