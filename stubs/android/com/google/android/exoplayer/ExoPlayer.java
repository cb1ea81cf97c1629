// Stand-in for ExoPlayer r1 (com.google.android.exoplayer, not served): a plain player that keeps its
// state, seek position and play-when-ready, tells its listeners about state changes on the thread that
// made it, and renders nothing.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_READY = 4;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void seekTo(long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentPosition();

    Looper getPlaybackLooper();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    void stop();

    void release();

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            // Ignores rendererCount, which the library's factory uses to size the player for that
            // many renderers.
            return new Impl();
        }
    }

    /** The stand-in player: the position runs with the clock while it plays and is ready. */
    final class Impl implements ExoPlayer {
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
        private final Handler eventHandler =
                new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        private final HandlerThread playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler");
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private long positionMs;
        private long startedAt = -1;

        Impl() {
            playbackThread.start();
        }

        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        public synchronized void prepare(TrackRenderer... renderers) {
            // Jumps straight to READY and never prepares the renderers, unlike the library, which
            // prepares them on its playback thread and buffers first.
            setState(STATE_PREPARING);
            setState(STATE_READY);
        }

        public synchronized void seekTo(long positionMs) {
            this.positionMs = positionMs;
            startedAt = running() ? SystemClock.elapsedRealtime() : -1;
        }

        public synchronized void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady == playWhenReady) return;
            positionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            startedAt = running() ? SystemClock.elapsedRealtime() : -1;
            report();
            eventHandler.post(new Runnable() {
                public void run() {
                    for (Listener l : listeners) l.onPlayWhenReadyCommitted();
                }
            });
        }

        public synchronized long getCurrentPosition() {
            // With no media the position grows with the clock without end, whereas the library
            // stops at the duration in its ended state.
            return startedAt < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - startedAt;
        }

        public Looper getPlaybackLooper() {
            return playbackThread.getLooper();
        }

        public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
            // Runs handleMessage at once on the calling thread, unlike the library, which queues
            // the message to its playback thread and returns without waiting.
            blockingSendMessage(target, messageType, message);
        }

        public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
            try {
                target.handleMessage(messageType, message);
            } catch (final ExoPlaybackException e) {
                eventHandler.post(new Runnable() {
                    public void run() {
                        for (Listener l : listeners) l.onPlayerError(e);
                    }
                });
            }
        }

        public synchronized void stop() {
            positionMs = getCurrentPosition();
            setState(STATE_IDLE);
        }

        public void release() {
            stop();
            playbackThread.quit();
        }

        private boolean running() {
            return playWhenReady && state == STATE_READY;
        }

        private void setState(int state) {
            this.state = state;
            startedAt = running() ? SystemClock.elapsedRealtime() : -1;
            report();
        }

        private void report() {
            final boolean ready = playWhenReady;
            final int playbackState = state;
            eventHandler.post(new Runnable() {
                public void run() {
                    for (Listener l : listeners) l.onPlayerStateChanged(ready, playbackState);
                }
            });
        }
    }
}
