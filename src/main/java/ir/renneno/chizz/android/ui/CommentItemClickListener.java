package ir.renneno.chizz.android.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap selects a comment, or clears the selection when it was the selected one.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    private final CommentActivity activity;

    CommentItemClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideKeyboard();
        if (activity.adapter.getSelectedPosition() == position) {
            activity.adapter.clearSelection();
        } else {
            activity.adapter.select(position);
        }
    }
}
