/*
 * Plays one video inside a frame that stacks a thumbnail, a TextureView and a play/progress
 * overlay, driven by a small state machine. prepare sets a preview and a remote URI and moves IDLE
 * to INITIALIZED; a tap then either starts a local file at once or downloads the remote one
 * (DOWNLOADING), and onDownloadComplete starts the player on the downloaded file and sets PLAYING.
 * The player needs a Surface, which arrives through the SurfaceTextureListener callbacks, so
 * starting may wait for onSurfaceTextureAvailable. Instances share static state: a weak reference
 * to the one active view, which is stopped whenever another starts, and a count of views keeping
 * the screen on. EventBus stop and pause events arrive only while the view is attached.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.net.DownloadListener;
import ir.renneno.chizz.android.util.GestureHelper;
import ir.renneno.chizz.android.util.GestureListener;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.view.PauseVideoEvent;
import ir.renneno.chizz.android.ui.view.StopVideoEvent;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener, ExoPlayer.Listener, DownloadListener, GestureListener {
    /**
     * Weak, so a view that is gone can be collected; at most one view plays or downloads at a
     * time.
     */
    private static WeakReference<VideoView> activeView = null;
    private final Context context;
    private final SimpleDraweeView thumbnail;
    private final TextureView textureView;
    private Surface surface;
    private SpinnerDrawable spinnerDrawable;
    private ImageView progressView;
    View playIcon;
    View dotsView;
    PlaybackState state;
    private final GestureHelper gestureDetector;
    Handler handler;
    ExoPlayer player;
    private TrackRenderer trackRenderer;
    private AnimatorSet dotsAnimator;
    private File contentFile;
    private Uri contentUri = null;
    /**
     * Set when a downloaded stream starts; the texture stays transparent until its first frame
     * arrives, then onSurfaceTextureUpdated shows it.
     */
    private boolean fadePending = false;
    long startMs;
    long endMs;
    private Runnable progressUpdater = new ProgressUpdater(this);
    private boolean awake = false;
    /**
     * Shared by all instances: the number of views currently holding the keep-screen-on flag.
     */
    private static int awakeCount = 0;
    private BaseActivity activity;
    private DoubleTapListener doubleTapListener;
    private VideoPlaybackListener playbackListener = null;

    public void setOnDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.thumbnail = new SimpleDraweeView(context);
        this.thumbnail.setBackgroundColor(-2236963);
        this.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(this.thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.textureView = new TextureView(context);
        this.addView(this.textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.gestureDetector = new GestureHelper(context, this);
        // Order matters: createAnimators needs the views found by inflateViews, and setState needs
        // the animator for updateViews.
        this.inflateViews();
        this.createAnimators();
        this.setState(PlaybackState.IDLE);
        // Defaults mean no range. Every seek clamps startMs at 0 because it may be
        // Long.MIN_VALUE.
        this.setTimeRange(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.handleTouch(event);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    private void reset() {
        // The cases fall through on purpose. PLAYING or DOWNLOADING stops first, which leaves
        // INITIALIZED. That is then set IDLE, and the source and its player are always cleared.
        switch (this.state) {
            case PLAYING:
            case DOWNLOADING:
                this.stopPlayback();
            default:
                switch (this.state) {
                    case INITIALIZED:
                        this.setIdle();
                    default:
                        this.releasePlayer();
                        this.contentUri = null;
                        this.contentFile = null;
                }
        }
    }

    public void prepare(Uri previewUri, Uri mediaUri) {
        // Stops whatever this view was doing and drops its old source before the new URI is set.
        this.reset();
        this.contentUri = mediaUri;
        this.spinnerDrawable.setProgress(0.0F);
        this.textureView.setSurfaceTextureListener(this);
        this.thumbnail.setImageURI(previewUri);
        this.dotsView.setVisibility(View.GONE);
        // Undoes any shrink the download animation left on the play icon.
        this.playIcon.setScaleX(1.0F);
        this.playIcon.setScaleY(1.0F);
        this.setState(PlaybackState.INITIALIZED);
    }

    /**
     * Attaches an already local file; the player is prepared now if a surface exists, otherwise
     * onSurfaceTextureAvailable does it. Playback still waits for a tap.
     */
    public void setContent(File file) {
        this.contentFile = file;
        this.textureView.setSurfaceTextureListener(this);
        this.setState(PlaybackState.INITIALIZED);
        if (this.surface != null) {
            this.startPlayer(Uri.fromFile(file));
        }

    }

    public void setTimeRange(long startMs, long endMs) {
        switch (this.state) {
            case PLAYING:
                // Stopping first falls through into storing the new range; a live player is moved
                // to the new start at once.
                this.stopPlayback();
            default:
                this.startMs = startMs;
                this.endMs = endMs;
                if (this.player != null) {
                    this.player.seekTo(Math.max(startMs, 0L));
                }
        }
    }

    private void setIdle() {
        // Only INITIALIZED may go back to IDLE; any other state is a caller error.
        if (this.state != PlaybackState.INITIALIZED) {
            throw new IllegalStateException();
        } else {
            this.setState(PlaybackState.IDLE);
        }
    }

    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.play_icon, this, true);
        this.playIcon = this.findViewById(R.id.play);
        this.dotsView = this.findViewById(R.id.dots);
        this.progressView = (ImageView) this.findViewById(R.id.progress);
        this.spinnerDrawable = new SpinnerDrawable();
        this.progressView.setImageDrawable(this.spinnerDrawable);
    }

    private void setState(PlaybackState state) {
        this.state = state;
        this.updateViews();
    }

    private void updateViews() {
        if (this.state != PlaybackState.DOWNLOADING) {
            this.playIcon.setScaleX(1.0F);
            this.playIcon.setScaleY(1.0F);
        }

        // Visibility rules: the progress ring shows whenever there is a source and nothing is
        // playing, and the play icon shows only in INITIALIZED with a source.
        this.progressView.setVisibility(this.state != PlaybackState.PLAYING && this.hasSource() ? View.VISIBLE : View.GONE);
        if (this.state != PlaybackState.DOWNLOADING) {
            this.spinnerDrawable.setProgress(0.0F);
        }

        this.playIcon.setVisibility((this.state != PlaybackState.INITIALIZED || !this.hasSource()) ? View.INVISIBLE : View.VISIBLE);
        // The texture stays hidden over the thumbnail until a local file is set or playback runs.
        this.textureView.setAlpha(!this.hasLocalFile() && this.state != PlaybackState.PLAYING ? 0.0F : 1.0F);
        if (this.state != PlaybackState.DOWNLOADING) {
            this.dotsView.setVisibility(View.GONE);
        }

        // The isStarted check keeps repeated DOWNLOADING updates from restarting the sequence.
        if (this.state == PlaybackState.DOWNLOADING && !this.dotsAnimator.isStarted()) {
            this.dotsAnimator.start();
        }

    }

    private void createAnimators() {
        View left = this.dotsView.findViewById(R.id.left_dot);
        View middle = this.dotsView.findViewById(R.id.middle_dot);
        View right = this.dotsView.findViewById(R.id.right_dot);
        AnimatorSet playIconShrink = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.anim_play_icon_scale_to_zero);
        playIconShrink.setTarget(this.playIcon);
        AnimatorSet middleDance = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.anim_middle_dot_dance);
        middleDance.setTarget(middle);
        AnimatorSet middleInitial = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.anim_middle_dot_initial);
        middleInitial.setTarget(middle);
        AnimatorSet rightDance = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.anim_side_dot_dance);
        rightDance.setTarget(right);
        AnimatorSet rightInitial = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.anim_side_dot_initial);
        rightInitial.setTarget(right);
        AnimatorSet leftDance = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.anim_side_dot_dance);
        leftDance.setTarget(left);
        AnimatorSet leftInitial = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.anim_side_dot_initial);
        leftInitial.setTarget(left);
        playIconShrink.addListener(new PlayIconAnimatorListener(this));
        middleInitial.addListener(new MiddleDotInitialListener(this, middleInitial));
        middleDance.addListener(new MiddleDotDanceListener(this, rightDance, leftDance, middleDance));
        AnimatorSet danceSet = new AnimatorSet();
        danceSet.playTogether(leftDance, middleDance, rightDance);
        AnimatorSet initialTransition = new AnimatorSet();
        initialTransition.playTogether(leftInitial, middleInitial, rightInitial);
        this.dotsAnimator = new AnimatorSet();
        this.dotsAnimator.addListener(new DotsAnimatorListener(this));
        // Sequence: the play icon shrinks, then the three dots run their initial transitions
        // together, then the middle dot's dance.
        this.dotsAnimator.playSequentially(playIconShrink, initialTransition, middleDance);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so the onEvent handlers don't fire for detached views.
        EventBus.getDefault().register(this);
    }

    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    void setAwake(boolean awake) {
        // Only counted when an activity is set and the value changes. Example: two awake views
        // give a count of 2; the first going to sleep leaves 1 and keeps the flag, and the second
        // brings it to 0 and clears it.
        if (this.activity != null && this.awake != awake) {
            awakeCount += (this.awake ? -1 : 1);
            if (awakeCount > 0) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            this.awake = awake;
        }

    }

    /**
     * Must only be called in PLAYING or DOWNLOADING; any other state throws. The screen wake is
     * dropped first in every case.
     */
    private void stopPlayback() {
        this.setAwake(false);
        switch (this.state) {
            case PLAYING:
                // A local file only pauses and keeps the player for the next tap; a stream from a
                // downloaded file has no stored file, so its player is released and a later tap
                // downloads again.
                if (this.hasLocalFile()) {
                    this.handler.removeCallbacks(this.progressUpdater);
                    this.player.setPlayWhenReady(false);
                    this.setState(PlaybackState.INITIALIZED);
                    setActiveVideoView(null);
                } else {
                    this.releasePlayer();
                    this.setState(PlaybackState.INITIALIZED);
                    setActiveVideoView(null);
                }
                break;
            case DOWNLOADING:
                // Cancels this view's own download, matched by URI and listener.
                ApiClient.getInstance().cancelDownload(this.contentUri.toString(), this);
                this.setState(PlaybackState.INITIALIZED);
                setActiveVideoView(null);
                break;
            default:
                throw new IllegalStateException();
        }

    }

    public void releasePlayer() {
        if (player != null) {
            player.stop();
            // The surface is detached with a blocking message so the renderer lets go of it before
            // release.
            setSurface(null, true);
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    private static VideoView getActiveVideoView() {
        // Null both before any view has started and after the referenced view was collected or
        // cleared.
        return activeView == null ? null : activeView.get();
    }

    private static void stopActiveView() {
        VideoView view = getActiveVideoView();
        if (view != null) {
            view.stopPlayback();
        }

    }

    private static void setActiveVideoView(VideoView view) {
        activeView = new WeakReference<>(view);
    }

    boolean hasSource() {
        return this.contentFile != null || this.contentUri != null;
    }

    boolean hasLocalFile() {
        return this.contentFile != null;
    }

    /**
     * A local file plays on the existing player, with a handler on the player's looper running the
     * progress updater; a remote URI starts a download that finishes in onDownloadComplete.
     */
    private void startPlayback() {
        if (this.hasLocalFile() && this.player == null) {
            // The player went on pause, or the surface wasn't there yet: without a surface the tap waits.
            if (this.surface == null) return;
            this.startPlayer(Uri.fromFile(this.contentFile));
        }
        if (this.hasSource()) {
            // Stops any other playing or downloading view first, so only this one is active.
            stopActiveView();
            setActiveVideoView(this);
            this.setAwake(true);
            if (this.hasLocalFile()) {
                this.setState(PlaybackState.PLAYING);
                this.player.setPlayWhenReady(true);
                this.handler = new Handler(this.player.getPlaybackLooper());
                this.handler.post(this.progressUpdater);
            } else {
                this.setState(PlaybackState.DOWNLOADING);
                ApiClient.getInstance().startDownload(this.contentUri.toString(), this);
            }

        }
    }

    private void prepareFile(File file) {
        // Only valid while DOWNLOADING; anything else throws.
        if (this.state != PlaybackState.DOWNLOADING) {
            throw new IllegalStateException();
        } else {
            this.startPlayer(Uri.fromFile(file));
        }
    }

    private TrackRenderer[] createRenderers(Uri uri) {
        // 64 KiB allocator segments and a 16 MiB requested buffer for the extractor; the video
        // renderer is kept so surface messages can reach it.
        DefaultAllocator allocator = new DefaultAllocator(65536);
        DefaultUriDataSource dataSource = new DefaultUriDataSource(this.getContext(), Util.getUserAgent(this.getContext(), "instator"));
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, 16777216);
        this.trackRenderer = new MediaCodecVideoTrackRenderer(this.getContext(), sampleSource, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource);
        return new TrackRenderer[]{this.trackRenderer, audioRenderer};
    }

    private void startPlayer(Uri uri) {
        if (this.surface == null) {
            // With no surface the attempt ends through stopPlayback, which needs PLAYING or
            // DOWNLOADING.
            this.stopPlayback();
        } else {
            // A downloaded stream plays at once with the texture hidden until its first frame; a
            // local file is only prepared and waits for startPlayback.
            if (!this.hasLocalFile()) {
                this.setState(PlaybackState.PLAYING);
                if (this.playbackListener != null) {
                    this.playbackListener.onPlaybackStart();
                }

                this.fadePending = true;
                this.textureView.setAlpha(0.0F);
            }

            // Any earlier player is released before a new one is built.
            this.releasePlayer();
            // Two renderers, matching the video and audio pair from createRenderers.
            this.player = ExoPlayer.Factory.newInstance(2);
            this.player.addListener(this);
            TrackRenderer[] renderers = this.createRenderers(uri);
            this.setSurface(this.surface, false);
            this.player.prepare(renderers);
            this.player.seekTo(Math.max(this.startMs, 0L));
            if (!this.hasLocalFile()) {
                this.player.setPlayWhenReady(true);
            }

        }
    }

    /**
     * Does nothing before the first renderer exists; the blocking form waits until the renderer
     * has taken the surface.
     */
    private void setSurface(Surface surface, boolean blocking) {
        if (this.trackRenderer != null) {
            if (blocking) {
                this.player.blockingSendMessage(this.trackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
            } else {
                this.player.sendMessage(this.trackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
            }
        }

    }

    public void onEvent(StopVideoEvent event) {
        if (event.appliesTo(this)) {
            switch (this.state) {
                case PLAYING:
                case DOWNLOADING:
                    this.stopPlayback();
                // IDLE and INITIALIZED are left alone.
                default:
            }
        }

    }

    public void onEvent(PauseVideoEvent event) {
        if (event.appliesTo(this)) {
            if (this.state == PlaybackState.PLAYING) {
                this.stopPlayback();
            }
            // Released even when not playing, so a later tap rebuilds the player from the file
            // once a surface is there.
            this.releasePlayer();
        }

    }

    /**
     * Seeking back from that state returns the position to the range start.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // On state 5 the player is given startMs again, clamped at zero.
        if (playbackState == 5) {
            this.player.seekTo(Math.max(this.startMs, 0L));
        }

    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Errors in IDLE or INITIALIZED are ignored, since stopPlayback would throw there.
        if (this.state == PlaybackState.PLAYING || this.state == PlaybackState.DOWNLOADING) {
            this.stopPlayback();
        }
    }

    @Override
    public void onDownloadComplete(File file) {
        // Throws unless the view is still DOWNLOADING.
        this.prepareFile(file);
    }

    @Override
    public void onDownloadProgress(int progress) {
        this.spinnerDrawable.setProgress(progress);
    }

    @Override
    public void onDownloadFailed() {
        this.stopPlayback();
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surface = new Surface(surfaceTexture);
        // A local file gets its player as soon as the surface exists; a remote source waits for
        // its download.
        if (this.hasLocalFile()) {
            this.startPlayer(Uri.fromFile(this.contentFile));
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the player is not
        // released here.
        this.surface = null;
        return true;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (this.fadePending) {
            this.fadePending = false;
            this.textureView.setAlpha(1.0F);
        }

    }

    @Override
    public void onSingleTap() {
        // A tap toggles: PLAYING stops and INITIALIZED starts, while taps in IDLE or DOWNLOADING
        // do nothing.
        switch (this.state) {
            case PLAYING:
                this.stopPlayback();
                break;
            case INITIALIZED:
                this.startPlayback();
        }

    }

    @Override
    public void onDoubleTap() {
        if (this.doubleTapListener != null) {
            this.doubleTapListener.onDoubleTap(this);
        }

    }

    public void setVideoPlaybackListener(VideoPlaybackListener listener) {
        this.playbackListener = listener;
    }
}
