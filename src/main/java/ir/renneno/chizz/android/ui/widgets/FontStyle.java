package ir.renneno.chizz.android.ui.widgets;

import android.graphics.Typeface;

/**
 * The app's type styles, mapped to the system typefaces. The order matches the typefaceStyle
 * attribute's values.
 */
public enum FontStyle {
    NORMAL(Typeface.DEFAULT),
    BOLD(Typeface.DEFAULT_BOLD);

    private final Typeface typeface;

    FontStyle(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
