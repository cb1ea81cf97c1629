/*
 * TextView that applies a font from its XML attributes through FontLoader. Loading is skipped in
 * the layout editor preview and in the one-argument constructor, which has no attributes.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {
    public FontTextView(Context context) {
        super(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontLoader.applyFont(this, context, attrs);
        }
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontLoader.applyFont(this, context, attrs);
        }
    }
}
