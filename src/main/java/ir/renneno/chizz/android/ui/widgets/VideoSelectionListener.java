package ir.renneno.chizz.android.ui.widgets;

/**
 * Hears the trim selection of a VideoTimelineView, in milliseconds from the start of the video.
 */
public interface VideoSelectionListener {

    void onSelectionChanged(long startMs, long endMs);
}
