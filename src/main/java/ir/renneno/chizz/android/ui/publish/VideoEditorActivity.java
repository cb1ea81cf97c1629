/*
 * Lets the user pick a time range of the video named by the "path" extra and returns conversion
 * settings to the caller. onCreate first runs readTrackInfo to load the video track's size,
 * rotation, bitrate and duration, and rejects unreadable or invalid-sized videos before any view
 * is built. The interval selector moves the timeline window through onIntervalChanged, and the
 * timeline reports the chosen range to onSelectionChanged, which stores it in startMs and endMs
 * and limits the player to it. returnResult packs that stored range and the sizes into
 * VideoConverter.ConvertParams and finishes with RESULT_OK.
 */
package ir.renneno.chizz.android.ui.publish;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.InputValidator;
import ir.renneno.chizz.android.util.Logger;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.view.StopVideoEvent;
import ir.renneno.chizz.android.ui.widgets.DrawShadowFrameLayout;
import ir.renneno.chizz.android.ui.widgets.IntervalSelectorView;
import ir.renneno.chizz.android.ui.widgets.OnIntervalChangedListener;
import ir.renneno.chizz.android.ui.widgets.VideoSelectionListener;
import ir.renneno.chizz.android.ui.widgets.VideoTimelineView;
import ir.renneno.chizz.android.ui.widgets.VideoView;

import java.io.File;

public class VideoEditorActivity extends BaseActivity implements VideoSelectionListener, OnIntervalChangedListener {
    /**
     * Both stay -1 until onSelectionChanged reports an interval.
     */
    long startMs = -1;
    long endMs = -1;
    VideoView videoView;
    private VideoTimelineView timelineView;
    /**
     * Length in microseconds, as MediaFormat.KEY_DURATION gives it; stays 0 until readTrackInfo
     * finds a video track.
     */
    private float duration;
    /**
     * Bits per second from the track, 0 when the format has no bitrate, and capped at 1024000 in
     * readTrackInfo.
     */
    private int bitrate;
    private String path;
    /**
     * Degrees from the track, 0 when absent; only 90 and 270 swap width and height in the rotated
     * getters.
     */
    private int rotation;
    /**
     * videoWidth and videoHeight hold the output size after scaling in readTrackInfo, while
     * originalWidth and originalHeight keep the unrotated source size.
     */
    private int videoWidth;
    private int originalWidth;
    private int videoHeight;
    private int originalHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity init.
        setContentView(R.layout.activity_video_editor);

        // Loading video file
        path = getIntent().getStringExtra("path");
        // readTrackInfo runs only when a path was passed; either failure shows an error toast and
        // closes the editor before any view is set up.
        if (path == null || !readTrackInfo()) {
            Toaster.showMessage("مشکل در باز کردن فایل ویدیو");
            finish();
            return;
        }

        // Input validation
        int errorStringId = InputValidator.validateDimensions(getRotatedWidth(), getRotatedHeight());
        if (errorStringId != -1) {
            Toaster.showMessageRes(errorStringId);
            finish();
            return;
        }

        setupToolbar();
        setupContinueButton();
        // videoView is created before setupTimeline registers this activity as the timeline's
        // listener, because onSelectionChanged calls into videoView.
        setupVideoView();
        setupTimeline();
    }

    private void setupTimeline() {
        // Fraction of the video shown at once, limited to a 60-second window (6E07 microseconds).
        // A 180 s clip gives 6E07 / 1.8E08 ≈ 0.33; a clip of 60 s or less gives 1, and so does a
        // zero duration, since the division then yields infinity.
        final float windowLength = Math.min(1, 6E07F / duration);
        timelineView = (VideoTimelineView) findViewById(R.id.video_timeline_view);
        timelineView.setVideoPath(path);
        timelineView.setWindowLength(windowLength);
        timelineView.setOnVideoSelectionChangedListener(this);

        IntervalSelectorView intervalSelectorView = (IntervalSelectorView) findViewById(R.id.interval_selector_view);
        // The selector's interval uses the same fraction as the timeline window, so the handle and
        // the visible window stay the same size; it starts at the beginning.
        intervalSelectorView.setIntervalLength(windowLength);
        intervalSelectorView.setIntervalStart(0);
        intervalSelectorView.setOnIntervalChangedListener(this);
    }

    final int getRotatedWidth() {
        // A rotation of 90 or 270 degrees turns the stored frame on its side, so the displayed
        // width is the stored height.
        return (rotation == 90 || rotation == 270) ? originalHeight : originalWidth;
    }

    final int getRotatedHeight() {
        return (rotation == 90 || rotation == 270) ? originalWidth : originalHeight;
    }

    private void setupVideoView() {
        final File videoFile = new File(path);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setContent(videoFile);

        AppUtils.addLayoutListener(findViewById(R.id.video_container), new ContainerLayoutListener(this));
    }

    private void setupContinueButton() {
        DrawShadowFrameLayout frameLayout = (DrawShadowFrameLayout) findViewById(R.id.main_content);
        frameLayout.setShadowTopOffset(getResources().getDimensionPixelSize(R.dimen.toolbar_height));
        findViewById(R.id.continue_button).setOnClickListener(new ContinueClickListener(this));
    }

    private void setupToolbar() {
        ActionBarController actionBar = getActionBarController();
        actionBar.setStyle(ActionBarStyle.BACK);
        actionBar.setNavigationListener(new ToolbarBackListener(this));
        actionBar.setTitle("برش ویدیو");
    }

    /**
     * Source and output sizes are unrotated, and rotation is passed separately. Times are scaled
     * from milliseconds to microseconds. The output name is fixed, so every call targets the same
     * file.
     */
    final void returnResult() {
        VideoConverter.ConvertParams params = new VideoConverter.ConvertParams();

        params.sourceWidth = originalWidth;
        params.sourceHeight = originalHeight;
        params.inputPath = path;
        params.outputPath = new File(Environment.getExternalStorageDirectory(), ".chizz_post.mp4").getPath();
        params.startTime = startMs * 1000;
        params.endTime = endMs * 1000;
        // The output size is the scaled one, about 640 pixels wide, while the source size stays
        // the original, so the converter gets both.
        params.outputWidth = videoWidth;
        params.outputHeight = videoHeight;
        params.rotation = rotation;
        params.bitrate = bitrate;

        Intent intent = new Intent();
        // The result carries the source path; the trimmed file is described only through params.
        intent.putExtra("path", path);
        intent.putExtra("type", "video");
        intent.putExtra("params", params);

        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean readTrackInfo() {
        MediaExtractor mediaExtractor = new MediaExtractor();
        boolean valid = false;

        try {
            mediaExtractor.setDataSource(path);

            int trackCount = mediaExtractor.getTrackCount();

            // Every track is inspected and non-video tracks are only logged; if a file holds
            // several video tracks, the last one's values win.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                Logger.debug("VideoEditorActivity", "MIME: " + mime);
                Logger.debug("VideoEditorActivity", "FORMAT: " + format.toString());

                if (mime.startsWith("video")) {
                    originalWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    videoWidth = originalWidth;
                    originalHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    videoHeight = originalHeight;
                    // Optional keys are checked with containsKey first, since getInteger fails for
                    // a missing key.
                    rotation = format.containsKey(MediaFormat.KEY_ROTATION) ?
                            format.getInteger(MediaFormat.KEY_ROTATION) : 0;
                    bitrate = format.containsKey(MediaFormat.KEY_BIT_RATE) ?
                            format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                    duration = format.getLong(MediaFormat.KEY_DURATION);
                    // Scales to a 640-pixel width while keeping the aspect ratio: 1920x1080
                    // becomes about 640x360, and narrower sources are scaled up. The compound *=
                    // truncates the height to an int, and the zero check avoids dividing by a zero
                    // width.
                    if (videoWidth != 0) {
                        int max = 640;
                        float scale = max / (float) videoWidth;
                        videoWidth = (int) (videoWidth * scale);
                        videoHeight *= scale;
                    }
                    if (bitrate > 1024000) {
                        bitrate = 1024000;
                    }
                }
            }

            // Reached only when setDataSource and every format read succeed; any exception skips
            // it and leaves the result false.
            valid = true;
        } catch (Exception e) {
            Logger.error("VideoEditorActivity", "Failed to open video", e);
        } finally {
            // The extractor is released on both the success path and the failure path.
            mediaExtractor.release();
        }

        return valid;
    }

    @Override
    public void onIntervalChanged(float start, float length) {
        // Only the start is forwarded; the window length was fixed in setupTimeline.
        timelineView.setWindowStart(start);
    }

    @Override
    public void onSelectionChanged(long startMs, long endMs) {
        // Repeated reports of the same range are ignored, so setTimeRange runs only on a real
        // change.
        if (startMs != this.startMs || endMs != this.endMs) {
            this.startMs = startMs;
            this.endMs = endMs;

            videoView.setTimeRange(this.startMs, this.endMs);
        }
    }

    @Override
    protected void onStop() {
        // Posted before super.onStop, so subscribers on the bus hear the stop while the editor
        // leaves the screen.
        EventBus.getDefault()
                .post(new StopVideoEvent());
        super.onStop();
    }
}
