// Stand-in for ExoPlayer r1's DataSource (not served).
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
