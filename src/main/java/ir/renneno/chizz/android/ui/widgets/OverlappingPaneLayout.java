/*
 * Keeps the pane's position as slideOffset, which is 1 when the header is fully shown and 0 when
 * it is covered. The offset becomes a negative translation of the pane of up to the header's
 * height. Touch interception decides when a vertical drag belongs to the pane. onTouchEvent then
 * moves the offset by the finger's travel and reports the drag state and the open or closed end to
 * the callbacks. The callbacks must be set before initialize or any drag, because initialize and
 * setSlideOffset call them without a null check.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a header (first child) and a pane (last child) that slides up over the header by a
 * vertical drag and back down once its list is at the top. The pane is as tall as this layout plus
 * the header, so it fills the screen when it covers the header.
 */
public class OverlappingPaneLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    private final int touchSlop;
    private PanelSlideCallbacks callbacks;
    private float downY;
    private float lastY;
    private float slideOffset = 1f;

    public OverlappingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideCallbacks(PanelSlideCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Opens the pane fully (header shown) and tells the callbacks. */
    public void initialize() {
        setSlideOffset(1f);
        callbacks.onPanelOpened(getPane());
    }

    private View getPane() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * The range is the header's measured height. With fewer than two children there is no header
     * to cover, so the range is 0.
     */
    private int getSlideRange() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View pane = getPane();
        if (pane != null && getSlideRange() > 0) {
            // The pane is made taller than this layout by the header's height. For example, a 1000
            // px layout and a 300 px header give a 1300 px pane.
            pane.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() + getSlideRange(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View pane = getPane();
        if (pane != null) {
            // The pane is laid out at the top and then shifted by translation, so moving it needs
            // no new layout pass.
            pane.layout(0, 0, pane.getMeasuredWidth(), pane.getMeasuredHeight());
            // An offset of 0.5 with a 300 px header gives a translation of -150 px.
            pane.setTranslationY(-(1f - slideOffset) * getSlideRange());
            if (callbacks != null) callbacks.onPanelSlide(pane, slideOffset);
        }
    }

    private void setSlideOffset(float offset) {
        // The offset is clamped to 0..1, so a long drag cannot push the pane past either end.
        slideOffset = Math.max(0f, Math.min(1f, offset));
        getPane().setTranslationY(-(1f - slideOffset) * getSlideRange());
        callbacks.onPanelSlide(getPane(), slideOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so children still receive taps; both positions are
                // reset here.
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Intercepts only past the touch slop, and only when the pane can move: upward
                // while the header still shows, or downward while the header is covered and the
                // list is at the top. In every other case the move stays with the child list.
                if (Math.abs(dy) > touchSlop && callbacks != null
                        && ((dy < 0 && slideOffset > 0f) || (dy > 0 && slideOffset < 1f && callbacks.isListAtTop()))) {
                    // lastY restarts here, so the slop distance is not added to the first step.
                    lastY = ev.getY();
                    callbacks.onPanelStateChanged(STATE_DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int range = getSlideRange();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Each move adds the finger's travel as a fraction of the range. For example, 60
                // px down with a 300 px range raises the offset by 0.2.
                if (range > 0) setSlideOffset(slideOffset + (ev.getY() - lastY) / range);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                callbacks.onPanelStateChanged(STATE_IDLE);
                // Open or closed is reported only when the drag ends exactly at an end, and the
                // clamp makes those exact values reachable.
                if (slideOffset == 0f) callbacks.onPanelClosed(getPane());
                else if (slideOffset == 1f) callbacks.onPanelOpened(getPane());
                return true;
            default:
                return true;
        }
    }
}
