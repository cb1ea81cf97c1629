package ir.renneno.chizz.android.ui;

import android.view.View;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.Toaster;

/**
 * A tap on the counter tells the length limit.
 */
class RemainingLengthClickListener implements View.OnClickListener {
    RemainingLengthClickListener(AddCommentActivity activity) {
    }

    @Override
    public void onClick(View v) {
        Toaster.show(R.string.bad_comment_too_long);
    }
}
