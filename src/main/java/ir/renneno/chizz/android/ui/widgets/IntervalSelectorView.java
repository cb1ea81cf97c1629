package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ir.renneno.chizz.android.util.DimensUtils;

/**
 * Horizontal bar with a draggable selection window. intervalStart and intervalLength are fractions
 * of the bar width. onDraw converts them to pixels through computeBounds. A drag moves the window,
 * keeps its length, clamps it inside the bar and reports the new start to the listener. Only the
 * start is saved in the instance state.
 */
public class IntervalSelectorView extends View {

    // --Fields------------------------------------------------------------------------------------

    private int viewWidth;
	private int viewHeight;
    private Paint barPaint;
	private Paint selectionPaint;

    /**
     * Both are fractions of the bar width; nothing here redraws or notifies when a setter changes
     * them.
     */
    private float intervalLength;
    private float intervalStart;

    private boolean dragging = false;
	/**
	 * Distance from the window's left edge to the finger at touch-down.
	 */
	private int touchOffset;

    /**
     * Pixel edges of the selection; onDraw recomputes them and a drag overwrites the start.
     */
    private float selectionStartX;
    private float selectionEndX;

    private int barLeft;
    private int barRight;
    private int barTop;
    private int barBottom;

    OnIntervalChangedListener listener = null;

    // --Constructors------------------------------------------------------------------------------

    public IntervalSelectorView(Context context) {
        super(context);
        initPaints(context);
    }

    public IntervalSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public IntervalSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        barPaint = new Paint();
        barPaint.setColor(0xffe4e4e4);

        selectionPaint = new Paint();
        selectionPaint.setColor(0xff9f9f9f);
    }

    // --Accessors---------------------------------------------------------------------------------

    public float getIntervalLength() {
        return intervalLength;
    }

    public void setIntervalLength(float intervalLength) {
        this.intervalLength = intervalLength;
    }

    public float getIntervalStart() {
        return intervalStart;
    }

    public void setIntervalStart(float intervalStart) {
        this.intervalStart = intervalStart;
    }

    public void setOnIntervalChangedListener(OnIntervalChangedListener listener) {
        this.listener = listener;
        // A non-null listener gets the current values right away.
        if (listener != null) {
            listener.onIntervalChanged(intervalStart, intervalLength);
        }
    }

    // --UI Events---------------------------------------------------------------------------------

    private void computeBounds() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // The bar is inset 18 dp left and right and 13 dp top and bottom. For example, a 1000 px
        // wide view at 1 px per dp gives a bar from 18 to 982.
        barLeft = DimensUtils.dpToPx(18);
        barRight = viewWidth - DimensUtils.dpToPx(18);
        barTop = DimensUtils.dpToPx(13);
        barBottom = viewHeight - DimensUtils.dpToPx(13);

        // With that 964 px bar, start 0.25 and length 0.5 place the window from 18+241 = 259 to
        // 18+723 = 741.
        selectionStartX = barLeft + (barRight - barLeft) * intervalStart;
        selectionEndX = barLeft + (barRight - barLeft) * (intervalStart + intervalLength);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        if (null != e) {
            float x = e.getX();
            float y = e.getY();

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            // Same 18 dp insets as computeBounds, taken from the measured width.
            float left = DimensUtils.dpToPx(18);
            float right = width - DimensUtils.dpToPx(18);

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                int slop = DimensUtils.dpToPx(8);
				// A drag starts only when touch-down lands inside the window or within 8 dp of
				// either edge, at any height inside the view.
				if (selectionStartX - slop <= x && x <= selectionEndX + slop && 0 <= y && y <= height) {
                    dragging = true;
					// Keeping the offset stops the window from jumping so that its left edge sits
					// under the finger.
					touchOffset = (int)(x - selectionStartX);
					// Stops the parent from taking over the gesture while the window is dragged.
					getParent().requestDisallowInterceptTouchEvent(true); // cancel pass through
                    invalidate();

                    handled = true;
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                if (dragging) {
                    dragging = false;
                    handled = true;
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {

                if (dragging) {
                    // The new start is truncated to whole pixels before clamping.
                    selectionStartX = (int)(x - touchOffset);
                    if (selectionStartX < left) {
                        selectionStartX = left;
                    }
                    // The window's right edge may not pass the bar's end. For example, with the
                    // 18..982 bar and length 0.5, maxStart is 982-482 = 500.
                    int maxStart = (int)(right - (right - left) * intervalLength);
                    if (selectionStartX > maxStart) {
                        selectionStartX = maxStart;
                    }

                    // Converted back to a fraction, so a start of 500 gives (500-18)/964 = 0.5.
                    intervalStart = (selectionStartX - left) / (right - left);

                    notifyListener();

                    handled = true;
                }
            }
        }

        // Touches outside the window return false, so other handlers can take them.
        return handled;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onIntervalChanged(intervalStart, intervalLength);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed from the fractions on every draw, so a changed start appears after
        // invalidate.
        computeBounds();

        canvas.drawRect(barLeft, barTop, barRight, barBottom, barPaint);
        canvas.drawRect(selectionStartX, barTop, selectionEndX, barBottom, selectionPaint);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the start is saved; the length must be set again by the owner.
        ss.intervalStart = intervalStart;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        intervalStart = ss.intervalStart;
        // The restored start is reported to the listener and redrawn.
        notifyListener();
    }

    static class SavedState extends View.BaseSavedState {
        float intervalStart;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            // writeValue boxes the float as a Float, so readValue returns a Float for the cast.
            intervalStart = (Float) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(intervalStart);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
