/*
 * Click handler that only asks the comment screen to show its sort dialog and keeps no state of
 * its own.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

class CommentSortBarListener implements View.OnClickListener {
    private final CommentActivity activity;

    CommentSortBarListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSortDialog();
    }
}
