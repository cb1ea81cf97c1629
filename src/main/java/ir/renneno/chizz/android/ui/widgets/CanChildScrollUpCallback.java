package ir.renneno.chizz.android.ui.widgets;

/**
 * Tells a MultiSwipeRefreshLayout whether its content can still scroll up, so a pull scrolls
 * instead of refreshing.
 */
public interface CanChildScrollUpCallback {
    boolean canChildScrollUp();
}
