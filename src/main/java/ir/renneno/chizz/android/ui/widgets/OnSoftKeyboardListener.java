package ir.renneno.chizz.android.ui.widgets;

/**
 * Hears a KeyboardAwareLinearLayout guess that the soft keyboard came up or went away.
 */
public interface OnSoftKeyboardListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
