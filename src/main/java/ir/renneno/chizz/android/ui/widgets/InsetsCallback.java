package ir.renneno.chizz.android.ui.widgets;

import android.graphics.Rect;

/**
 * Hears the window insets a ScrimInsetsScrollView receives.
 */
public interface InsetsCallback {
    void onInsetsChanged(Rect insets);
}
