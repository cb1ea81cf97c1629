package ir.renneno.chizz.android.ui;

import ir.renneno.chizz.android.R;

/**
 * The comments arrived (or did not): show them, and "no comments" where the list is empty.
 */
class CommentLoadCallback {
    private final CommentActivity activity;

    CommentLoadCallback(CommentActivity activity) {
        this.activity = activity;
    }

    void onLoaded(boolean success) {
        activity.loading = false;
        activity.emptyView.setText(success ? R.string.no_comments : R.string.request_failed);
        if (activity.swipeRefreshLayout != null) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
