/*
 * Listens to a FontEditText's text and asks the field to update its gravity after every edit; the
 * before-change and during-change callbacks do nothing.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-aligns a FontEditText whenever its text changes.
 */
class GravityTextWatcher implements TextWatcher {
    private final FontEditText editText;

    GravityTextWatcher(FontEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Running after the edit lets the gravity follow the final text.
        editText.updateGravity();
    }
}
