package ir.renneno.chizz.android.ui.view;

import android.view.View;

/**
 * Hides the post's label a while after the post was first drawn.
 */
class HideTask implements Runnable {
    private final PostView view;

    HideTask(PostView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.findViewById(ir.renneno.chizz.android.R.id.label).setVisibility(View.GONE);
    }
}
