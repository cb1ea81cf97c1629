/*
 * Makes the dots view visible when the entry animation set starts, as long as the video view is
 * still downloading.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/** The dots appear when their entry animation starts. */
class MiddleDotInitialListener extends AnimatorListenerAdapter {
    private final VideoView view;
    private final AnimatorSet initial;

    MiddleDotInitialListener(VideoView view, AnimatorSet initial) {
        this.view = view;
        this.initial = initial;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The identity check against the initial set ignores any other animation that shares this
        // listener.
        if (animation == initial && view.state == PlaybackState.DOWNLOADING) {
            view.dotsView.setVisibility(View.VISIBLE);
        }
    }
}
