// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (not served): plays no sound.
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    public MediaCodecAudioTrackRenderer(SampleSource source) {
        super(source);
    }
}
