/*
 * Lays out dialog buttons in a row and, when stacking is allowed (the styled allowStacking
 * attribute, false by default), switches to a vertical stack once the row no longer fits. The
 * stacked state is simply the vertical orientation. onMeasure measures with an at-most width to
 * find out whether the row is too small, stacks if so, and measures again with the original spec.
 * lastWidth lets the layout go back to a row when it is given more width.
 */
package ir.renneno.chizz.android.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ir.renneno.chizz.android.R;

public class ButtonBarLayout extends LinearLayout {
    private boolean allowStacking;

    /**
     * The width seen on the last measure while stacking was allowed; starting at -1, any first
     * width counts as larger.
     */
    private int lastWidth = -1;

    public ButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonBarLayout);
        allowStacking = a.getBoolean(R.styleable.ButtonBarLayout_allowStacking, false);
        a.recycle();
    }

    public void setAllowStacking(boolean allowStacking) {
        if (this.allowStacking != allowStacking) {
            this.allowStacking = allowStacking;
            // Turning stacking off while stacked restores the horizontal row.
            if (!this.allowStacking && getOrientation() == LinearLayout.VERTICAL) {
                setStacked(false);
            }
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int initialWidthMeasureSpec = widthMeasureSpec;

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (allowStacking) {
            // Only more width than last time undoes stacking. For example, going from 300 to 400
            // unstacks and retries the row, while 400 to 400 keeps the stack.
            if (widthSize > lastWidth && isStacked()) {
                setStacked(false);
            }
            lastWidth = widthSize;
        }

        boolean needsRemeasure = false;
        // An EXACTLY spec becomes AT_MOST so that super reports MEASURED_STATE_TOO_SMALL when the
        // children need more space; the final pass restores the original spec so the bar fills its
        // width.
        if (!isStacked() && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            needsRemeasure = true;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stack the buttons when they don't fit side by side
        if (allowStacking && !isStacked()) {
            if ((getMeasuredWidthAndState() & MEASURED_STATE_MASK) == MEASURED_STATE_TOO_SMALL) {
                setStacked(true);
                needsRemeasure = true;
            }
        }

        if (needsRemeasure) {
            super.onMeasure(initialWidthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setStacked(boolean stacked) {
        setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(stacked ? Gravity.RIGHT : Gravity.BOTTOM);
        View spacer = findViewById(R.id.spacer);
        if (spacer != null) {
            spacer.setVisibility(stacked ? GONE : INVISIBLE);
        }
        // Brings every child but the last to the front, from the second-last down to index 0,
        // which reverses the child order. For example, A,B,C becomes A,C,B and then C,B,A, so each
        // switch flips the order.
        for (int i = getChildCount() - 2; i >= 0; i--) {
            bringChildToFront(getChildAt(i));
        }
    }

    private boolean isStacked() {
        return getOrientation() == LinearLayout.VERTICAL;
    }
}
