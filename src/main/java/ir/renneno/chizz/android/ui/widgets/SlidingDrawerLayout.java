/*
 * Consumes every touch it receives. When the finger lifts, it checks whether that point lies
 * outside the first child's hit rectangle, and only then tells the dismiss listener.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A sheet at the bottom of the screen: a tap on the dimmed area outside its content dismisses it.
 */
public class SlidingDrawerLayout extends FrameLayout {
    public interface OnDismissedListener {
        void onDismissed();
    }

    /**
     * Reused for each hit test, so no Rect is allocated per touch.
     */
    private final Rect contentBounds = new Rect();
    private OnDismissedListener onDismissedListener;

    public SlidingDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDismissedListener(OnDismissedListener listener) {
        this.onDismissedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so a drag that starts outside the content but ends inside it does
        // not dismiss. With no children, nothing is checked.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            View content = getChildAt(0);
            content.getHitRect(contentBounds);
            // getHitRect gives the child's bounds in this layout's coordinates, the same space as
            // getX/getY here. A tap at y=10 above content starting at y=400 dismisses.
            if (!contentBounds.contains((int) event.getX(), (int) event.getY()) && onDismissedListener != null) {
                onDismissedListener.onDismissed();
            }
        }
        // Returning true keeps the gesture's later events coming here, including the ACTION_UP
        // checked above.
        return true;
    }
}
