/*
 * Hands a tap on the share button to the post view's share flow.
 */
package ir.renneno.chizz.android.ui.view;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    private final PostView view;

    ShareClickListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.sharePost();
    }
}
