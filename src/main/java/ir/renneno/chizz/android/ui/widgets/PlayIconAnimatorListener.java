package ir.renneno.chizz.android.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the play icon while it shrinks and hides it once it is gone. */
class PlayIconAnimatorListener extends AnimatorListenerAdapter {
    private final VideoView view;

    PlayIconAnimatorListener(VideoView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.playIcon.setVisibility(View.INVISIBLE);
    }
}
