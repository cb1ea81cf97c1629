package ir.renneno.chizz.android.ui.view;

import ir.renneno.chizz.android.ui.widgets.VideoView;

/**
 * A double tap on the video likes the post.
 */
class DoubleTapListener implements ir.renneno.chizz.android.ui.widgets.DoubleTapListener {
    private final PostView view;

    DoubleTapListener(PostView view) {
        this.view = view;
    }

    @Override
    public void onDoubleTap(VideoView videoView) {
        view.setLike(true);
    }
}
