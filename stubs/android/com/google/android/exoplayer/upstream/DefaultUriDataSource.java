// Stand-in for ExoPlayer r1's DefaultUriDataSource (not served): reads nothing.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource implements DataSource {
    public DefaultUriDataSource(Context context, String userAgent) {
    }
}
