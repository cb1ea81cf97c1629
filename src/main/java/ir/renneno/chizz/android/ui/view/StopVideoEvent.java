package ir.renneno.chizz.android.ui.view;

import android.view.View;

/**
 * Posted when every video must stop playing, e.g. when a screen with its own player opens.
 */
public class StopVideoEvent {
    public boolean appliesTo(View videoView) {
        return true;
    }
}
