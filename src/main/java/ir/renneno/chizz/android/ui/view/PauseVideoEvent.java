package ir.renneno.chizz.android.ui.view;

import android.view.View;

/**
 * Posted when a screen pauses: every playing video lets its player go.
 */
public class PauseVideoEvent {
    public boolean appliesTo(View videoView) {
        return true;
    }
}
