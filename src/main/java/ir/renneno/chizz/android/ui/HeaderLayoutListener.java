package ir.renneno.chizz.android.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Once the profile header is laid out, the pane's placeholder takes its height, so the pane starts
 * right under the header. Runs once per set-up.
 */
class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ProfileActivity activity;

    HeaderLayoutListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams params = activity.headerPlaceholder.getLayoutParams();
        if (params.height != activity.headerView.getHeight()) {
            params.height = activity.headerView.getHeight();
            activity.headerPlaceholder.setLayoutParams(params);
        }
    }
}
