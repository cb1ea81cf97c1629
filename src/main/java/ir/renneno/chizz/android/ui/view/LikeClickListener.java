/*
 * Hands a tap on the like button to the post view, which toggles the like.
 */
package ir.renneno.chizz.android.ui.view;

import android.view.View;

class LikeClickListener implements View.OnClickListener {
    private final PostView view;

    LikeClickListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.toggleLike();
    }
}
