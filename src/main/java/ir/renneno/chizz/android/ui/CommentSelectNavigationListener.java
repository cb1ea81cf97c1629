/*
 * Click handler that clears the adapter's selection; the adapter then repaints the rows and
 * updates the toolbars.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

/**
 * The selection toolbar's close button leaves selection mode.
 */
class CommentSelectNavigationListener implements View.OnClickListener {
    private final CommentActivity activity;

    CommentSelectNavigationListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.adapter.clearSelection();
    }
}
