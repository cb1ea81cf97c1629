/*
 * Keeps a single list, items, as the adapter's data: onCreate seeds it from the FeedLoader's
 * cache, onViewCreated asks for page 0, whose answer clears and replaces it, and later pages are
 * appended. The loading, hasMore and page fields are shared by refresh, onScroll and the loader
 * callbacks, and keep onScroll from starting a request while one is pending. Subclasses supply
 * only the row view through createItemView.
 */
package ir.renneno.chizz.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.pager.RefreshablePage;
import ir.renneno.chizz.android.ui.pager.FeedBuilder;
import ir.renneno.chizz.android.ui.view.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feed page built from FeedBuilder arguments: shows the cached items at once, then the server's,
 * loads the next page near the end of the list, and passes scrolling on to its activity.
 */
public abstract class FeedFragment extends ListFragment
        implements RefreshablePage, AbsListView.OnScrollListener, FeedLoader.Callback {
    /**
     * FeedAdapter reads this list directly; onLoaded changes it and onLoadEnded then notifies the
     * adapter.
     */
    private final List<Object> items = new ArrayList<>();
    private final FeedAdapter adapter = new FeedAdapter();
    private FeedLoader loader;
    private boolean loading;
    private boolean hasMore = true;
    /**
     * Pages received since the last refresh; 0 means the next answer replaces the list, and
     * onScroll loads nothing until it is above 0.
     */
    private int page;

    /** The view that shows one item of this feed. */
    protected abstract ItemView createItemView(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        JSONObject params;
        try {
            // Missing PARAMS falls back to an empty object, while malformed JSON in the arguments
            // fails fragment creation with IllegalArgumentException.
            params = new JSONObject(args.getString(FeedBuilder.PARAMS, "{}"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        loader = new FeedLoader(getActivity(), args.getString(FeedBuilder.URL), params,
                MainApplication.getInstance().getCache());
        // Cached rows are shown before any network answer, so the list isn't empty while page 0
        // loads.
        items.addAll(loader.getItems());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();
        // Top padding with clipToPadding off starts the first row TOP_OFFSET pixels down but lets
        // rows scroll up into the padded area.
        listView.setPadding(0, getArguments().getInt(FeedBuilder.TOP_OFFSET), 0, 0);
        listView.setClipToPadding(false);
        listView.setOnScrollListener(this);
        setEmptyText(getString(getArguments().getInt(FeedBuilder.EMPTY_MESSAGE, R.string.empty_feed)));
        setListAdapter(adapter);
        refresh(false);
    }

    /** Loads the feed from its first page again. */
    public void refresh(boolean pulled) {
        // Resets paging so the answer to page 0 clears the list in onLoaded, and setting hasMore
        // back to true lets paging resume after a feed that had ended.
        page = 0;
        hasMore = true;
        loading = true;
        loader.load(0, this);
    }

    @Override
    public void onLoaded(List<Object> loaded, boolean more) {
        // Page 0 replaces cached or earlier items and later pages append; for example, after a
        // refresh page is 0, the loaded list replaces items, page becomes 1, and the next scroll
        // load asks for page 1.
        if (page == 0) items.clear();
        items.addAll(loaded);
        page++;
        hasMore = more;
        onLoadEnded();
    }

    @Override
    public void onFailed() {
        // A failure leaves page and hasMore as they were, so a scroll retries the same page; if
        // page 0 failed, page stays 0 and only another refresh loads again.
        onLoadEnded();
    }

    /**
     * The shared end of success and failure: clears loading so onScroll may load again, redraws
     * the list, and stops the activity's refresh spinner if it has one.
     */
    private void onLoadEnded() {
        loading = false;
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof BaseActivity) {
            SwipeRefreshLayout refreshLayout = ((BaseActivity) getActivity()).getSwipeRefreshLayout();
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll events are passed on only when the activity itself listens for scrolling.
        if (getActivity() instanceof AbsListView.OnScrollListener) {
            ((AbsListView.OnScrollListener) getActivity()).onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getActivity() instanceof AbsListView.OnScrollListener) {
            ((AbsListView.OnScrollListener) getActivity()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Loads the next page once the last or second-to-last row is visible. For example, with 20
        // rows, first visible 15 and 4 visible, 15+4=19 >= 19 asks for page `page`. Setting
        // loading first stops later scroll events from sending a duplicate request.
        if (!loading && hasMore && page > 0 && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            loading = true;
            loader.load(page, this);
        }
    }

    private class FeedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they don't stay stable across a refresh.
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is, so createItemView must return the same ItemView
            // type for every row for this cast to hold.
            ItemView view = convertView != null ? (ItemView) convertView : createItemView(parent.getContext());
            view.bind(items.get(position), (BaseActivity) getActivity());
            // Each row also gets the item after it, or null for the last row.
            view.setNextItem(position + 1 < items.size() ? items.get(position + 1) : null);
            return view;
        }
    }
}
