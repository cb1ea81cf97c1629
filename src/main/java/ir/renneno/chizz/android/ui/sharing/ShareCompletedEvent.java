package ir.renneno.chizz.android.ui.sharing;

/**
 * Posted once a share target has taken the post; the share sheet then closes.
 */
public class ShareCompletedEvent {
}
