package ir.renneno.chizz.android.ui.chat.event;

/**
 * Posted after a login has stored the new session, and after a logout has cleared it.
 */
public class LoginSuccessEvent {
}
