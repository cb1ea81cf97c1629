package ir.renneno.chizz.android.ui.publish;

import android.os.Bundle;

import ir.renneno.chizz.android.ui.pager.FeedBuilder;

/**
 * Page specs for AlbumPickerActivity's pager: an AlbumListFragment page of one media type.
 */
public final class AlbumPageArgs {

    static final String ARG_TYPE = "type";

    private AlbumPageArgs() { }

    /**
     * type is "image" or "video"; topPadding is the list's top inset.
     */
    public static Bundle newInstance(String title, String type, int topPadding) {
        Bundle args = new FeedBuilder(AlbumListFragment.class)
                .setTitle(title)
                .setTopOffset(topPadding)
                .build();
        args.putString(ARG_TYPE, type);
        return args;
    }
}
