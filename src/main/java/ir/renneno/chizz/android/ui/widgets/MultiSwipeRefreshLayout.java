/*
 * SwipeRefreshLayout whose "can the content scroll up" check can be supplied by a callback instead
 * of the default test, for content the layout cannot inspect itself.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private CanChildScrollUpCallback canChildScrollUpCallback;

    public MultiSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback;
    }

    @Override
    public boolean canChildScrollUp() {
        // A set callback fully replaces the default check. When it returns true,
        // SwipeRefreshLayout treats the content as still scrollable upward, so a downward pull
        // scrolls the content instead of starting a refresh.
        return canChildScrollUpCallback != null ? canChildScrollUpCallback.canChildScrollUp() : super.canChildScrollUp();
    }
}
