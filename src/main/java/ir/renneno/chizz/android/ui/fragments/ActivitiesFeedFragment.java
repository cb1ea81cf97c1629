/*
 * Shows a FeedFragment's items with ActivityView rows; loading, paging and caching come from
 * FeedFragment, and which feed it is comes from its arguments.
 */
package ir.renneno.chizz.android.ui.fragments;

import android.content.Context;

import ir.renneno.chizz.android.ui.view.ActivityView;
import ir.renneno.chizz.android.ui.view.ItemView;

/** A user's activity feed. */
public class ActivitiesFeedFragment extends FeedFragment {
    @Override
    protected ItemView createItemView(Context context) {
        return new ActivityView(context);
    }
}
