/*
 * Watches a caption field and calls refreshPreview after each edit; the two earlier hooks stay
 * empty because only the finished text is needed.
 */
package ir.renneno.chizz.android.ui.meme;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Redraws the meme preview whenever a caption changes.
 */
class CaptionWatcher implements TextWatcher {

    private final MemeCreateActivity activity;

    CaptionWatcher(MemeCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once per edit, so every keystroke redraws the preview.
        activity.refreshPreview();
    }
}
