/*
 * Title text view for dialogs that, when its last line is cut off with an ellipsis, lets the text
 * wrap onto two lines, sets the size from the medium text appearance, and measures again.
 */
package ir.renneno.chizz.android.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import ir.renneno.chizz.android.ui.widgets.FontTextView;

public class DialogTitle extends FontTextView {
    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTitle(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            // Only an ellipsis on the last laid-out line triggers the two-line retry.
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                setSingleLine(false);
                setMaxLines(2);
                // The size is read from the theme's textAppearanceMedium, with
                // TextAppearance_Medium as the fallback style.
                TypedArray a = getContext().obtainStyledAttributes(null, android.support.v7.appcompat.R.styleable.TextAppearance, android.R.attr.textAppearanceMedium, android.R.style.TextAppearance_Medium);
                int textSize = a.getDimensionPixelSize(android.support.v7.appcompat.R.styleable.TextAppearance_android_textSize, 0);
                if (textSize != 0) {
                    // The unit is pixels, matching getDimensionPixelSize. A result of 0 means the
                    // attribute is absent, so the current size is kept.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                a.recycle();
                // Measures again so the new line limit and text size take effect in this same
                // pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
