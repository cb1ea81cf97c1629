/*
 * Loops the three dot animations. When the animation it listens to ends, all three sets start
 * again, but only while the video view is still downloading. The loop therefore stops by itself
 * once the state changes.
 */
package ir.renneno.chizz.android.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/** Starts the three dot dances again after each round, for as long as the download runs. */
class MiddleDotDanceListener extends AnimatorListenerAdapter {
    private final VideoView view;
    private final AnimatorSet right;
    private final AnimatorSet left;
    private final AnimatorSet middle;

    MiddleDotDanceListener(VideoView view, AnimatorSet right, AnimatorSet left, AnimatorSet middle) {
        this.view = view;
        this.right = right;
        this.left = left;
        this.middle = middle;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The state is read at each round's end, so at most one more round plays after the
        // download stops.
        if (view.state == PlaybackState.DOWNLOADING) {
            right.start();
            left.start();
            middle.start();
        }
    }
}
