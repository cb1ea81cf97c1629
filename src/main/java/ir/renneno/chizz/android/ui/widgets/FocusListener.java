package ir.renneno.chizz.android.ui.widgets;

import android.support.v4.content.ContextCompat;
import android.view.View;

import ir.renneno.chizz.android.R;

/**
 * Colours a MaterialEditText's label and bottom line with the accent while its field has focus.
 */
class FocusListener implements View.OnFocusChangeListener {
    private final MaterialEditText materialEditText;

    FocusListener(MaterialEditText materialEditText) {
        this.materialEditText = materialEditText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int color = ContextCompat.getColor(v.getContext(),
                hasFocus ? R.color.accent : R.color.material_edittext_idle);
        materialEditText.textView.setTextColor(color);
        materialEditText.bottomLine.setBackgroundColor(color);
    }
}
