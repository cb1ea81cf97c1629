/*
 * Draws a strip of video frames between two draggable trim handles and reports the selected range
 * in milliseconds. Handle positions are fractions of the timeline width between the side margins,
 * and the timeline covers a window of the video set by windowStart and windowLength as fractions
 * of the duration, so a reported time is duration × (windowStart + fraction × windowLength).
 * setVideoPath sets up the retriever and duration; onDraw starts frame loading through
 * loadFrames(0) whenever there are no frames and no running task, and clearFrames empties the list
 * so the next draw reloads it.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.DimensUtils;

import java.util.ArrayList;

public class VideoTimelineView extends View {
    static final Object lock = new Object();
    private Paint paint;
    private int handleWidth;
    private int handleHeight;
    private float windowStart;
    private float windowLength;
    private long videoDurationMs = 0;
    /**
     * Handle positions as fractions of the timeline width, not of the video;
     * notifySelectionChanged maps them into the window.
     */
    private float leftFraction = 0.3f;
    private float rightFraction = 0.7f;
    private boolean draggingLeft = false;
    private boolean draggingRight = false;
    /**
     * Distance from the touch point to the grabbed handle's centre at ACTION_DOWN, so the handle
     * doesn't jump under the finger.
     */
    private float dragOffset = 0;
    MediaMetadataRetriever retriever = null;
    private VideoSelectionListener selectionListener = null;
    ArrayList<Bitmap> frames = new ArrayList<>();
    private AsyncTask<Integer, Integer, Bitmap> frameTask = null;
    long frameStepMs = 0;
    int frameWidth = 0;
    int frameHeight = 0;
    int frameCount = 0;
    long startTimeMs;
    private Drawable handleDrawable = null;

    public VideoTimelineView(Context context) {
        super(context);
        this.initPaint(context);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context);
    }

    public VideoTimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint(context);
    }

    private void initPaint(Context context) {
        this.paint = new Paint();
        this.paint.setColor(2147483647);
        this.handleDrawable = ContextCompat.getDrawable(context, R.drawable.trim_handle);
    }

    public void setWindowLength(float mLength) {
        this.windowLength = mLength;
        this.notifySelectionChanged();
    }

    public void setWindowStart(float mStart) {
        this.windowStart = mStart;
        this.notifySelectionChanged();
        // A new start changes which part of the video the frames show, so the existing frames are
        // dropped and the next draw reloads them.
        this.clearFrames();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean processed = false;
        if (ev != null) {
            float x = ev.getX();
            float y = ev.getY();
            int width = this.getMeasuredWidth();
            // Handle centres in pixels: with a 1000 px wide view and a 48 px margin the timeline
            // is 904 px, so leftFraction 0.3 puts the left handle at 271 + 48 = 319.
            int leftHandleX = (int) (this.getTimelineWidth() * this.leftFraction) + this.getLeftRightMargin();
            int rightHandleX = (int) (this.getTimelineWidth() * this.rightFraction) + this.getLeftRightMargin();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A grab counts within half a handle width plus 4 dp of either centre, anywhere in
                // the view's height; the left handle is checked first, so it wins where the two
                // areas overlap. handleWidth is set only in onDraw, so it is 0 until the first
                // draw.
                int grabAreaMargin = this.handleWidth / 2 + DimensUtils.dp(4.0F);
                if ((leftHandleX - grabAreaMargin <= x) && (x <= leftHandleX + grabAreaMargin) && (y >= 0.0F) && (y <= this.getMeasuredHeight())) {
                    this.draggingLeft = true;
                    this.dragOffset = (int) (x - leftHandleX);
                    // Keeps parent views from taking over the gesture while a handle is being
                    // dragged.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    this.invalidate();
                    processed = true;
                } else if ((rightHandleX - grabAreaMargin <= x) && (x <= grabAreaMargin + rightHandleX) && (y >= 0.0F) && (y <= this.getMeasuredHeight())) {
                    this.draggingRight = true;
                    this.dragOffset = (int) (x - rightHandleX);
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    this.invalidate();
                    processed = true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (this.draggingLeft) {
                    this.draggingLeft = false;
                    processed = true;
                } else if (this.draggingRight) {
                    this.draggingRight = false;
                    processed = true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (this.draggingLeft) {
                    int newX = (int) (x - this.dragOffset);
                    // The left handle is held between the left margin and one handle width before
                    // the right handle, so the two never cross.
                    if (newX < this.getLeftRightMargin()) {
                        newX = this.getLeftRightMargin();
                    } else if (newX > rightHandleX - this.handleWidth) {
                        newX = rightHandleX - this.handleWidth;
                    }
                    // Back to a fraction: x 500 with margin 48 and timeline 904 gives (500 − 48) /
                    // 904 ≈ 0.5.
                    this.leftFraction = (float) (newX - this.getLeftRightMargin()) / (float) this.getTimelineWidth();
                    this.notifySelectionChanged();
                    this.invalidate();
                    processed = true;
                } else if (this.draggingRight) {
                    int newX = (int) (x - this.dragOffset);
                    // Mirror rule: at least one handle width right of the left handle and no
                    // further than the right margin.
                    if (newX < leftHandleX + this.handleWidth) {
                        newX = leftHandleX + this.handleWidth;
                    } else if (newX > width - this.getLeftRightMargin()) {
                        newX = width - this.getLeftRightMargin();
                    }
                    this.rightFraction = (float) (newX - this.getLeftRightMargin()) / (float) this.getTimelineWidth();
                    this.notifySelectionChanged();
                    this.invalidate();
                    processed = true;
                }
            }
        }
        return processed;
    }

    private void notifySelectionChanged() {
        if (this.selectionListener != null) {
            // Example: duration 60000 ms, windowStart 0, windowLength 1 and fractions 0.3 / 0.7
            // report 18000 and 42000 ms.
            long newLeft = (long) (this.videoDurationMs * (this.windowStart + this.leftFraction * this.windowLength));
            long newRight = (long) (this.videoDurationMs * (this.windowStart + this.rightFraction * this.windowLength));
            this.selectionListener.onSelectionChanged(newLeft, newRight);
        }

    }

    /**
     * Replaces the retriever on each call; on any failure, including a missing duration that makes
     * parseLong throw, the error is logged and the previous duration (0 at first) stays.
     */
    public void setVideoPath(String path) {
        this.retriever = new MediaMetadataRetriever();
        try {
            this.retriever.setDataSource(path);
            String duration = this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            this.videoDurationMs = Long.parseLong(duration);
        } catch (Exception e) {
            Log.e("tmessages", e.toString());
        }
    }

    public void setOnVideoSelectionChangedListener(VideoSelectionListener listener) {
        this.selectionListener = listener;
        // Reports the current selection right away so the new listener starts in sync.
        this.notifySelectionChanged();
    }

    /**
     * Index 0 recomputes the frame geometry for the current measured width and window before the
     * task starts; later indices reuse it.
     */
    void loadFrames(int index) {
        if (this.retriever != null) {
            if (index == 0) {
                int width = this.getMeasuredWidth() - this.handleWidth;
                this.frameHeight = DimensUtils.dp(65.0F);
                // Tiles are 65 dp tall: for example 1040 px of width and 195 px tiles give 1040 /
                // 195 = 5 frames, each ceil(1040 / 5) = 208 px wide, one every windowLength ×
                // duration / 5 ms from startTimeMs.
                this.frameCount = width / this.frameHeight;
                this.frameWidth = (int) Math.ceil((float) width / (float) this.frameCount);
                this.startTimeMs = (long) (this.videoDurationMs * this.windowStart);
                this.frameStepMs = (long) (this.videoDurationMs * this.windowLength / this.frameCount);
            }
            this.frameTask = new FrameLoadTask(this);
            this.frameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index, null, null);
        }
    }

    public void clearFrames() {
        // Bitmaps are recycled before the list is cleared; the task is cancelled and nulled so the
        // next onDraw sees neither frames nor a task and starts loading again.
        for (Bitmap b : this.frames) {
            if (b != null) {
                b.recycle();
            }
        }
        this.frames.clear();
        if (this.frameTask != null) {
            this.frameTask.cancel(true);
            this.frameTask = null;
        }
        this.invalidate();
    }

    private int getLeftRightMargin() {
        return DimensUtils.dp(16.0F);
    }

    private int getTimelineWidth() {
        return this.getMeasuredWidth() - this.getLeftRightMargin() * 2;
    }

    protected void onDraw(Canvas canvas) {
        // Handle size is read here on every draw, and touch handling uses these values.
        this.handleWidth = this.handleDrawable.getIntrinsicWidth();
        this.handleHeight = this.handleDrawable.getIntrinsicHeight();
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int leftHandleX = (int) (this.getTimelineWidth() * this.leftFraction) + this.getLeftRightMargin();
        int rightHandleX = (int) (this.getTimelineWidth() * this.rightFraction) + this.getLeftRightMargin();
        int top = (height - this.frameHeight) / 2;
        int bottom = height - top;
        canvas.save();
        // The clip limits both the frames and the dimming rectangles to the timeline between the
        // margins.
        canvas.clipRect(this.getLeftRightMargin(), top, width - this.getLeftRightMargin(), bottom);
        if (!this.frames.isEmpty() || this.frameTask != null) {
            int i = 0;

            for (Bitmap b : this.frames) {
                if (b != null) {
                    // Frames are placed left to right at frameWidth spacing; a null entry leaves
                    // its slot empty but still advances the position.
                    canvas.drawBitmap(b, this.frameWidth * i + this.getLeftRightMargin(), top, null);
                }
                ++i;
            }
        } else {
            this.loadFrames(0);
        }
        // Dims everything outside the selection: from the left edge to the left handle, and from
        // the right handle to the right edge.
        canvas.drawRect(0.0F, top, leftHandleX, bottom, this.paint);
        canvas.drawRect(rightHandleX, top, width, bottom, this.paint);
        // Restored before the handles are drawn so they can extend past the clip.
        canvas.restore();
        this.handleDrawable.setBounds(leftHandleX - this.handleWidth / 2, height / 2 - this.handleHeight / 2, leftHandleX + this.handleWidth / 2, height / 2 + this.handleHeight / 2);
        this.handleDrawable.draw(canvas);
        this.handleDrawable.setBounds(rightHandleX - this.handleWidth / 2, height / 2 - this.handleHeight / 2, rightHandleX + this.handleWidth / 2, height / 2 + this.handleHeight / 2);
        this.handleDrawable.draw(canvas);
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the two handle fractions are saved; the window, duration and frames are not.
        ss.savedLeft = this.leftFraction;
        ss.savedRight = this.rightFraction;
        return ss;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.leftFraction = ss.savedLeft;
        this.rightFraction = ss.savedRight;
        this.notifySelectionChanged();
        this.invalidate();
    }

    static class SavedState extends View.BaseSavedState {
        float savedLeft;
        float savedRight;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            // Read back as boxed Floats in the same order writeToParcel writes them.
            this.savedLeft = (Float) in.readValue(null);
            this.savedRight = (Float) in.readValue(null);
        }

        public SavedState(Parcelable in) {
            super(in);
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeValue(this.savedLeft);
            dest.writeValue(this.savedRight);
        }
    }
}
