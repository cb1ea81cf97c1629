/*
 * EditText that applies a font from its XML attributes and switches its gravity with its content:
 * right-aligned while empty, and default gravity once there is text. The one-argument constructor
 * passes no attributes and sets neither the font nor the watcher.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class FontEditText extends EditText {
    public FontEditText(Context context) {
        super(context, null);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            FontLoader.applyFont(this, context, attrs);
        }
        // Registers the watcher and sets the gravity once, so text present at creation is taken
        // into account.
        addTextWatcher();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontLoader.applyFont(this, context, attrs);
        }
        addTextWatcher();
    }

    private void addTextWatcher() {
        addTextChangedListener(new GravityTextWatcher(this));
        updateGravity();
    }

    final void updateGravity() {
        // Empty text gets Gravity.RIGHT, and any text resets the gravity to NO_GRAVITY;
        // GravityTextWatcher is built with this view for later changes.
        setGravity(getText().length() == 0 ?  Gravity.RIGHT : Gravity.NO_GRAVITY);
    }
}
