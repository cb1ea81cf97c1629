/*
 * Keeps a call-to-action view in step with a text: hidden while the text is empty, shown once it
 * has any character.
 */
package ir.renneno.chizz.android.ads;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the call to action only while it has a text.
 */
class CtaTextWatcher implements TextWatcher {
    private final CtaView ctaView;

    CtaTextWatcher(CtaView ctaView) {
        this.ctaView = ctaView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE, unlike INVISIBLE, also frees the space the view took in its layout.
        ctaView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
