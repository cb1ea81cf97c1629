/*
 * Text watcher on the reply field that asks the screen to recompute the remaining length after
 * each edit. The other two callbacks are empty because the count needs only the final text.
 */
package ir.renneno.chizz.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher {
    private final AddCommentActivity activity;

    CommentTextWatcher(AddCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateRemainingLength();
    }
}
