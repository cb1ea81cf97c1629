/*
 * Hands a tap on the more button to the post view, which shows the post's menu.
 */
package ir.renneno.chizz.android.ui.view;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    private final PostView view;

    MoreClickListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showPostMenu();
    }
}
