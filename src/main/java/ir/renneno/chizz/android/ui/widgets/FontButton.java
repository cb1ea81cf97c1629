/*
 * Button that applies a font from its XML attributes through FontLoader, except in the layout
 * editor's preview.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FontButton extends Button {
    /**
     * With no attributes, this constructor applies no font.
     */
    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // isInEditMode is true in the layout preview, where font loading is skipped.
        if (!isInEditMode()) {
            FontLoader.applyFont(this, context, attrs);
        }
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontLoader.applyFont(this, context, attrs);
        }
    }
}
