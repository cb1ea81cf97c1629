package ir.renneno.chizz.android.ui;

/**
 * The comments are in the new order: show them.
 */
class CommentSortCallback {
    private final CommentActivity activity;

    CommentSortCallback(CommentActivity activity) {
        this.activity = activity;
    }

    void onSorted() {
        activity.loading = false;
        activity.adapter.notifyDataSetChanged();
    }
}
