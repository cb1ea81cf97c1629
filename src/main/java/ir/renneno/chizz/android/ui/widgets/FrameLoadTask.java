/*
 * Each task grabs one frame off the UI thread and scales it to the strip's cell size. Back on the
 * UI thread, the task appends the frame, redraws the view and starts the task for the next index.
 * Frames therefore load one at a time and arrive in index order.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Loads one thumbnail of a VideoTimelineView strip, then starts the next until the strip is full.
 */
class FrameLoadTask extends AsyncTask<Integer, Integer, Bitmap> {

    private final VideoTimelineView view;

    private int frameIndex;

    FrameLoadTask(VideoTimelineView view) {
        this.view = view;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        frameIndex = params[0];
        // The shared lock lets only one task use the retriever at a time.
        synchronized (VideoTimelineView.lock) {
            // The time is given in microseconds. For example, a start of 2000 ms, a step of 500 ms
            // and index 3 give 3500 ms, which is 3,500,000 µs. The nearest sync frame is taken.
            Bitmap frame = view.retriever.getFrameAtTime(
                    (view.startTimeMs + view.frameStepMs * frameIndex) * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(frame, view.frameWidth, view.frameHeight, true);
            // createScaledBitmap can return the source itself when the sizes already match, so the
            // source is recycled only when a copy was made.
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        view.frames.add(bitmap);
        view.invalidate();
        // The chain ends after index frameCount - 1.
        if (frameIndex + 1 < view.frameCount) {
            view.loadFrames(frameIndex + 1);
        }
    }
}
