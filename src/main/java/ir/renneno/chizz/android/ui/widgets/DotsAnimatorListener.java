package ir.renneno.chizz.android.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the dots when their animation ends after the download stopped. */
class DotsAnimatorListener extends AnimatorListenerAdapter {
    private final VideoView view;

    DotsAnimatorListener(VideoView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.state != PlaybackState.DOWNLOADING) {
            view.dotsView.setVisibility(View.GONE);
        }
    }
}
