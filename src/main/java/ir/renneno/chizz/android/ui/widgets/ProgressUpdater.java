package ir.renneno.chizz.android.ui.widgets;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Runs on the player's looper while a local file plays: at the end of the time range it seeks back
 * to the range's start, so the chosen interval loops.
 */
class ProgressUpdater implements Runnable {
    private final VideoView view;

    ProgressUpdater(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ExoPlayer player = view.player;
        if (player == null) return;
        if (player.getCurrentPosition() >= view.endMs) {
            player.seekTo(Math.max(view.startMs, 0L));
        }
        view.handler.postDelayed(this, 50);
    }
}
