/*
 * Tests VideoEditorActivity's trimming window, the ConvertParams it returns, and the preview
 * player's lifecycle. Each fake video is registered with Robolectric's MediaExtractor and
 * MediaMetadataRetriever shadows before the activity is built, because the editor reads the track
 * format and duration during setup. The edit helper optionally drags the window to the end,
 * presses continue, and returns the params from the result intent.
 */
package ir.renneno.chizz.android.ui.publish;

import static ir.renneno.chizz.android.ui.meme.MemeFlowTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.widgets.IntervalSelectorView;
import ir.renneno.chizz.android.ui.widgets.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {

    /** Opens the editor on a fake video of the given track. */
    private static ActivityController<VideoEditorActivity> open(String path, int width, int height, int bitrate, long seconds) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // The format duration is in microseconds, while the retriever metadata below is in
        // milliseconds. For 120 s these are 120000000 and 120000.
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1000000);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        return Robolectric.buildActivity(VideoEditorActivity.class, new Intent().putExtra("path", path)).setup();
    }

    /** Opens the editor on a fake video of the given track and returns its result params. */
    private static VideoConverter.ConvertParams edit(String path, int width, int height, int bitrate,
                                                     long seconds, boolean dragToTheEnd) {
        VideoEditorActivity editor = open(path, width, height, bitrate, seconds).get();
        IntervalSelectorView window = (IntervalSelectorView) editor.findViewById(R.id.interval_selector_view);
        // The window covers at most 60 s of the timeline: 120 s gives 0.5, and 30 s gives min(1,
        // 2) = 1.
        assertEquals(Math.min(1, 60f / seconds), window.getIntervalLength(), 0.001f);
        if (dragToTheEnd) {
            // Touches at x 0, then moves to x 10000, well past the view's width, so the window is
            // pushed to the timeline's end.
            window.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
            window.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10000, 1, 0));
        }
        editor.findViewById(R.id.continue_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent().getParcelableExtra("params");
    }

    @Test
    public void chosenIntervalBecomesConvertParams() {
        // 120 s: a 60 s window (half the timeline) dragged to the second half; handles at 30 % and 70 %.
        VideoConverter.ConvertParams params = edit("/v.mp4", 1280, 720, 5000000, 120, true);
        assertEquals("/v.mp4", params.inputPath);
        // The window spans 60 to 120 s. The handles sit at 60 + 0.3 × 60 = 78 s and 60 + 0.7 × 60
        // = 102 s, which is 78000000 and 102000000 µs.
        assertEquals(78000000L, params.startTime);
        assertEquals(102000000L, params.endTime);
        // Scaled to 640 wide with its aspect ratio kept, the bitrate capped.
        assertEquals(640, params.outputWidth);
        assertEquals(360, params.outputHeight);
        assertEquals(1024000, params.bitrate);
    }

    /**
     * Counts live threads whose names start with ExoPlayerImplInternal, which stand for one
     * running player each.
     */
    private static long players() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("ExoPlayerImplInternal")).count();
    }

    /** The preview plays on tap, stops when the screen goes, plays again, and keeps one player. */
    @Test
    public void previewPlaysAgainAfterPauseWithOnePlayer() throws Exception {
        // The baseline allows for player threads left running by other tests.
        long before = players();
        ActivityController<VideoEditorActivity> screen = open("/p.mp4", 640, 360, 1000000, 30);
        VideoView video = (VideoView) screen.get().findViewById(R.id.video_view);
        View play = video.findViewById(R.id.play);
        // Tapping before any surface exists leaves the play icon showing.
        video.onSingleTap();
        assertEquals(View.VISIBLE, play.getVisibility());
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // A second surface callback must not start a second player, so the count rises by exactly
        // one.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        await(() -> players() == before + 1);
        video.onSingleTap();
        assertEquals(View.INVISIBLE, play.getVisibility());
        // Stopping the screen must release the player: its thread goes away and the play icon
        // shows again.
        screen.pause().stop();
        assertEquals(View.VISIBLE, play.getVisibility());
        await(() -> players() == before);
        screen.start().resume();
        video.onSingleTap();
        assertEquals(View.INVISIBLE, play.getVisibility());
        video.onSingleTap();
        // After a player error and a new prepare call, the thread count must settle back to the
        // baseline.
        video.onPlayerError(null);
        video.prepare(null, Uri.parse("https://example.org/v.mp4"));
        await(() -> players() == before);
    }

    @Test
    public void rules() {
        // A 30 s video has a full-length window that is not dragged, so the handles give 0.3 × 30
        // = 9 s and 0.7 × 30 = 21 s. 320 by 240 is scaled up to 640 by 480, and 800000 is below
        // the cap, so it is kept.
        VideoConverter.ConvertParams small = edit("/small.mp4", 320, 240, 800000, 30, false);
        assertEquals(640, small.outputWidth);
        assertEquals(480, small.outputHeight);
        assertEquals(800000, small.bitrate);
        assertEquals(9000000L, small.startTime);
        assertEquals(21000000L, small.endTime);

        IntervalSelectorView view = new IntervalSelectorView(RuntimeEnvironment.getApplication());
        view.setIntervalLength(0.25f);
        view.measure(View.MeasureSpec.makeMeasureSpec(436, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 436, 60);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.draw(new Canvas(Bitmap.createBitmap(436, 60, Bitmap.Config.ARGB_8888)));
        // Starting a drag at x 40 and moving far right clamps the start at 1 − 0.25 = 0.75, and
        // moving far left clamps it at 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1000, 30, 0));
        assertEquals(0.75f, view.getIntervalStart(), 0.01f);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -500, 30, 0));
        assertEquals(0f, view.getIntervalStart(), 0.001f);
    }
}
