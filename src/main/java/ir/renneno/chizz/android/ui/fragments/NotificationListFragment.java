/*
 * Shows a FeedFragment's items with NotificationView rows; loading, paging and caching come from
 * FeedFragment.
 */
package ir.renneno.chizz.android.ui.fragments;

import android.content.Context;

import ir.renneno.chizz.android.ui.view.ItemView;
import ir.renneno.chizz.android.ui.view.NotificationView;

/** The account's notifications. */
public class NotificationListFragment extends FeedFragment {
    @Override
    protected ItemView createItemView(Context context) {
        return new NotificationView(context);
    }
}
