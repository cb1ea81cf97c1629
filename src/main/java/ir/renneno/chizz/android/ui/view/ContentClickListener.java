package ir.renneno.chizz.android.ui.view;

import android.view.View;

/**
 * A tap on the post's body plays or stops its video, as a tap on the video does.
 */
class ContentClickListener implements View.OnClickListener {
    private final PostView view;

    ContentClickListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.videoView.onSingleTap();
    }
}
