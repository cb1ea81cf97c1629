// Stand-in for ExoPlayer r1's SampleSource (not served): where a renderer's media comes from.
package com.google.android.exoplayer;

public interface SampleSource {
}
