/*
 * Shows a FeedFragment's items with PostView rows; all loading and paging come from FeedFragment.
 */
package ir.renneno.chizz.android.ui.fragments;

import android.content.Context;

import ir.renneno.chizz.android.ui.view.ItemView;
import ir.renneno.chizz.android.ui.view.PostView;

/** A feed of posts. */
public class FeedListFragment extends FeedFragment {
    @Override
    protected ItemView createItemView(Context context) {
        return new PostView(context);
    }
}
