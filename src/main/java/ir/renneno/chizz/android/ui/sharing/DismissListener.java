/*
 * Finishes the share activity it was given once that activity's sliding drawer reports that it was
 * dismissed.
 */
package ir.renneno.chizz.android.ui.sharing;

import ir.renneno.chizz.android.ui.widgets.SlidingDrawerLayout;

class DismissListener implements SlidingDrawerLayout.OnDismissedListener {
    private final ShareActivity activity;

    DismissListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        activity.finish();
    }
}
