package ir.renneno.chizz.android.ui;

import android.view.View;

class CommentBackBarListener implements View.OnClickListener {
    private final CommentActivity activity;

    CommentBackBarListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSortDialog();
    }
}
