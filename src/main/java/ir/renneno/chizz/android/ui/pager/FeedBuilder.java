/*
 * Collects one pager page's settings into a single Bundle under the feed.* keys. AlbumPagerAdapter
 * reads CLASS to create the fragment by reflection and passes it the same Bundle as its arguments,
 * so the fragment reads the other keys back from there. Each setter returns the builder for
 * chaining. build() returns the live Bundle, not a copy, so keys added after it, as AlbumPageArgs
 * does, still land in the page's arguments.
 */
package ir.renneno.chizz.android.ui.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

/**
 * Builds the arguments of one pager page: the fragment class to show and what it lists.
 */
public class FeedBuilder {
    public static final String CLASS = "feed.class";
    public static final String TITLE = "feed.title";
    public static final String URL = "feed.url";
    public static final String PARAMS = "feed.params";
    public static final String TOP_OFFSET = "feed.top_offset";
    public static final String EMPTY_MESSAGE = "feed.empty_message";

    private final Bundle args = new Bundle();

    public FeedBuilder(Class<? extends Fragment> fragmentClass) {
        // Stored by name because a Bundle holds strings. getItem resolves it with Class.forName
        // and newInstance, so the class needs an accessible no-argument constructor.
        args.putString(CLASS, fragmentClass.getName());
    }

    public FeedBuilder setTitle(String title) {
        args.putString(TITLE, title);
        return this;
    }

    public FeedBuilder setUrl(String url) {
        args.putString(URL, url);
        return this;
    }

    public FeedBuilder setParams(JSONObject params) {
        // Kept as JSON text, so the reader has to parse it back into an object.
        args.putString(PARAMS, params.toString());
        return this;
    }

    /** Top inset of the list, below what overlays it (toolbar, tabs). */
    public FeedBuilder setTopOffset(int topOffset) {
        args.putInt(TOP_OFFSET, topOffset);
        return this;
    }

    public FeedBuilder setEmptyMessage(int messageRes) {
        args.putInt(EMPTY_MESSAGE, messageRes);
        return this;
    }

    public Bundle build() {
        return args;
    }
}
