/*
 * Shows a grid of share targets for one post and closes once a share completes. onCreate loads the
 * post from the local database by the long id extra, reports the share through ApiClient, builds
 * the target list and hands it to a grid adapter. The order matters: reportShare and the target
 * builders read postItem, and the adapter takes items. The list starts with a chooser item and a
 * copy-link item, followed by every activity that accepts the post's share intent, with two named
 * packages moved ahead of the rest. EventBus events arrive only while the activity is resumed, and
 * a ShareCompletedEvent finishes it.
 */
package ir.renneno.chizz.android.ui.sharing;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.DimensUtils;
import ir.renneno.chizz.android.models.Post;
import ir.renneno.chizz.android.models.PostDao;
import ir.renneno.chizz.android.ui.widgets.SlidingDrawerLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity {
    private List<ShareItem> items;
    private ShareData postItem;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        setupPost();
        reportShare();
        setupShareTargets();
        setupDismissListener();
        setupRecyclerView();
    }

    @Override
    protected void onPause() {
        // Unregistering in onPause pairs with registering in onResume, so this activity gets
        // events only while it is in the foreground.
        EventBus.getDefault()
                .unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault()
                .register(this);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        setupLayoutManager();
        setupAdapter();
    }

    private void setupAdapter() {
        ShareAdapter adapter = new ShareAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    private void setupLayoutManager() {
        int numColumns = calculateSpanCount();
        recyclerView.setLayoutManager(new GridLayoutManager(this, numColumns));
    }

    private int calculateSpanCount() {
        // Columns are the screen width in pixels divided by the pixel size of 96dp, using integer
        // division; a 1080-pixel screen at 3x density gives 1080 / 288 = 3.
        return DimensUtils.getScreenSize().x / DimensUtils.dpToPx(96f);
    }

    private void setupDismissListener() {
        SlidingDrawerLayout drawerLayout = (SlidingDrawerLayout) findViewById(R.id.content_panel);
        drawerLayout.setOnDismissedListener(new DismissListener(this));
    }

    private void setupPost() {
        Post post = getPostFromIntent();
        postItem = new ShareData(post);
    }

    private Post getPostFromIntent() {
        return queryPostById(getPostIdExtra());
    }

    private long getPostIdExtra() {
        // -1 when the extra is missing.
        return getIntent().getLongExtra("ShareActivity.EXTRA_ID", -1);
    }

    public String getPostId() {
        // Reads a separate string extra, not the long id used for the database lookup.
        return getIntent().getStringExtra("ShareActivity.POST_ID");
    }

    private Post queryPostById(long postId) {
        // unique() expects at most one row matching the id.
        return getPostDao().queryBuilder()
                .where(PostDao.Properties.Id.eq(postId))
                .unique();
    }

    private PostDao getPostDao() {
        return MainApplication.getDaoSession().getPostDao();
    }

    private void reportShare() {
        ApiClient.getInstance().reportShare(postItem.getPost());
    }

    private void setupShareTargets() {
        // A fresh list is made on each call, so calling again does not duplicate targets.
        items = new ArrayList<>();

        addChooserTarget();
        addCopyLinkTarget();
        addResolvedTargets();
    }

    private void addChooserTarget() {
        ShareTargetItem packageSelectorItem = new ShareTargetItem(this, postItem);
        items.add(packageSelectorItem);
    }

    private void addCopyLinkTarget() {
        ShareLinkItem shareLinkItem = new ShareLinkItem(this, postItem);
        items.add(shareLinkItem);
    }

    private void addResolvedTargets() {
        List<ResolveInfo> resolveInfos = getShareTargets();

        for (ResolveInfo resolveInfo : resolveInfos) {
            addResolveTarget(resolveInfo);
        }
    }

    private List<ResolveInfo> getShareTargets() {
        List<ResolveInfo> resolveInfoList = queryShareIntents();
        // The call order sets the final order, because the package moved last ends up first.
        // Starting from [A, X, Y], moving X and then Y gives [X, A, Y] and then [Y, X, A]. A
        // package that is not installed leaves the list unchanged.
        resolveInfoList = prioritizePackage(resolveInfoList, "com.instagram.android");
        resolveInfoList = prioritizePackage(resolveInfoList, "org.telegram.messenger");

        return resolveInfoList;
    }

    private List<ResolveInfo> prioritizePackage(List<ResolveInfo> resolveInfoList, String targetPackage) {
        final int packageIndex = indexOfPackage(resolveInfoList, targetPackage);
        if (packageIndex != -1) {
            resolveInfoList = moveToFront(resolveInfoList, packageIndex);
        }

        return resolveInfoList;
    }

    private <T> List<T> moveToFront(List<T> list, int index) {
        // Changes the given list in place and returns that same list.
        T item = list.get(index);

        list.remove(index);
        list.add(0, item);

        return list;
    }

    private int indexOfPackage(List<ResolveInfo> resolveInfoList, String packageName) {
        int index = -1;

        for (int i = 0; i < resolveInfoList.size(); ++i) {
            // The first match wins; the method returns -1 when no activity belongs to the package.
            if (packageName.equals(resolveInfoList.get(i).activityInfo.packageName)) {
                index = i;
                break;
            }
        }

        return index;
    }

    private List<ResolveInfo> queryShareIntents() {
        // MATCH_DEFAULT_ONLY keeps only the activities that accept the intent with the default
        // category, which is the set an implicit start can reach.
        return getPackageManager().queryIntentActivities(postItem.getShareIntent(), PackageManager.MATCH_DEFAULT_ONLY);
    }

    private void addResolveTarget(ResolveInfo resolveInfo) {
        PackageManager packageManager = getPackageManager();
        ResolveTargetItem item = new ResolveTargetItem(this, packageManager, postItem, resolveInfo);
        items.add(item);
    }

    /**
     * Closes the sheet when a ShareCompletedEvent arrives.
     */
    public void onEventMainThread(ShareCompletedEvent ignored) {
        finish();
    }
}
