/*
 * Pull-to-refresh handler that reloads the comments through the screen; CommentLoadCallback stops
 * the spinner when the answer arrives.
 */
package ir.renneno.chizz.android.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final CommentActivity activity;

    CommentRefreshListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadComments();
    }
}
