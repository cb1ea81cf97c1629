/*
 * Receives the video view on which a double tap was detected.
 */
package ir.renneno.chizz.android.ui.widgets;

public interface DoubleTapListener {
    void onDoubleTap(VideoView view);
}
