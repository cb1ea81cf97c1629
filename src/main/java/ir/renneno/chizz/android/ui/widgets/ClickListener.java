/*
 * Moves a tap on the wrapper to the inner FontEditText. Focus is requested first, then the input
 * method manager is asked to show the keyboard for that field.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap anywhere on a MaterialEditText focuses its field and brings up the keyboard.
 */
class ClickListener implements View.OnClickListener {
    private final MaterialEditText materialEditText;

    ClickListener(MaterialEditText materialEditText) {
        this.materialEditText = materialEditText;
    }

    @Override
    public void onClick(View v) {
        FontEditText editText = materialEditText.editText;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request, so the system may still keep the keyboard hidden.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
