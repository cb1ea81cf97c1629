// Stand-in for ExoPlayer r1's Allocator (not served).
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
