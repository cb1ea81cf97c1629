// Stand-in for ExoPlayer r1's ExoPlaybackException (not served).
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
