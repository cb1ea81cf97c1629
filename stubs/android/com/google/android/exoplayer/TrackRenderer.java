// Stand-in for ExoPlayer r1's TrackRenderer (not served): keeps its source and ignores the messages sent to it.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    protected final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
