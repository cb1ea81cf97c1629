package ir.renneno.chizz.android.ui.widgets;

/**
 * Told by a VideoView when its post's video starts to play.
 */
public interface VideoPlaybackListener {
    void onPlaybackStart();
}
