package ir.renneno.chizz.android.ui.view;

import ir.renneno.chizz.android.ui.widgets.VideoView;

/**
 * Without a video view it asks every post on screen to answer with its own video view; an answer
 * carries one, and is asked nothing.
 */
public class VideoPlayEvent {
    private final VideoView videoView;

    public VideoPlayEvent(VideoView videoView) {
        this.videoView = videoView;
    }

    public boolean matches(PostView view) {
        return videoView == null;
    }
}
