package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.renneno.chizz.android.R;

/**
 * Sets the typeface of the Font* views from their typefaceStyle attribute (FontStyle.NORMAL when
 * absent).
 */
final class FontLoader {
    private FontLoader() {
    }

    static void applyFont(TextView view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontView);
        FontStyle style = FontStyle.values()[a.getInt(R.styleable.FontView_typefaceStyle, FontStyle.NORMAL.ordinal())];
        a.recycle();
        view.setTypeface(style.getTypeface());
    }
}
