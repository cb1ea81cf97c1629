package ir.renneno.chizz.android.ui.widgets;

/**
 * States of a VideoView: IDLE without a source, INITIALIZED with one, DOWNLOADING while the video
 * is fetched, PLAYING while the player runs.
 */
public enum PlaybackState {
    IDLE, INITIALIZED, DOWNLOADING, PLAYING
}
