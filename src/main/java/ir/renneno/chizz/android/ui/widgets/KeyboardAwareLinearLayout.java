/*
 * Linear layout that guesses whether the soft keyboard is showing by comparing the height of each
 * new measure pass with the previous one, and reports the result to one listener.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardAwareLinearLayout extends LinearLayout {
    private OnSoftKeyboardListener softKeyboardListener;

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAwareLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        if (softKeyboardListener != null) {
            int proposedheight = MeasureSpec.getSize(hSpec);
            // super.onMeasure has not run yet, so this is the previous pass's height. Before the
            // first measure it is 0, which reports hidden.
            final int actualHeight = getMeasuredHeight();
            // The keyboard counts as shown when the offered height is smaller than before. The
            // check runs on every measure pass, so the listener can get repeated calls for the
            // same state.
            if (actualHeight > proposedheight) {
                softKeyboardListener.onKeyboardShown();
            } else {
                softKeyboardListener.onKeyboardHidden();
            }
        }

        super.onMeasure(wSpec, hSpec);
    }

    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener l) {
        softKeyboardListener = l;
    }
}
