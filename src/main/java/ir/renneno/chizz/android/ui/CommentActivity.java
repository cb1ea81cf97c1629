/*
 * Shows a post's comments in a list and lets the user select one to vote, unvote or reply to,
 * re-sort the list, and send a new comment. onCreate reads the post id, builds a CommentAdapter
 * over it, wires both toolbars and the input listeners, and then starts the first load. The
 * loading flag is set before each load or sort and blocks further loads and the sort menu while it
 * is true. The adapter's selected position decides which toolbar is visible and what the back
 * button does. Sort choices arrive as ActionEvent objects on the EventBus, which the activity
 * listens to only between onResume and onPause.
 */
package ir.renneno.chizz.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.Comment;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.actionbar.items.MoreActionItem;
import ir.renneno.chizz.android.ui.actionbar.items.OwnerActionItem;
import ir.renneno.chizz.android.ui.actionbar.items.ReplyActionItem;
import ir.renneno.chizz.android.ui.actionbar.items.VoteActionItem;
import ir.renneno.chizz.android.ui.widgets.ActionEvent;
import ir.renneno.chizz.android.ui.widgets.PopupMenuBuilder;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.Toaster;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    /**
     * Post whose comments are listed; it is also the tag that ties sort-menu events to this
     * screen.
     */
    private String postId;
    private MoreActionItem moreBar;
    private ActionBarController selectToolbar;
    private ReplyActionItem replyBar;
    private OwnerActionItem ownerBar;
    CommentAdapter adapter;
    ListView commentList;
    TextView emptyView;
    EditText commentInput;
    private View sendButton;
    /**
     * Package-visible and not reset anywhere in this class; while true, loadComments and
     * showSortDialog do nothing.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        // The extra key is a literal string, so the launching code must use exactly this key.
        postId = getIntent().getStringExtra("CommentActivity.EXTRA_POST_ID");
        sendButton = findViewById(R.id.send_button);
        commentList = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty);
        // The list falls back to emptyView whenever the adapter has no rows, and loadComments
        // writes its loading text there.
        commentList.setEmptyView(emptyView);
        adapter = new CommentAdapter(this, postId, null);
        commentList.setAdapter(adapter);
        // Each listener is given the activity itself so it can call back into it.
        commentList.setOnItemClickListener(new CommentItemClickListener(this));
        setupBackToolbar();
        setupSelectToolbar();
        commentInput = (EditText) findViewById(R.id.text);
        commentInput.setOnFocusChangeListener(new CommentInputFocusListener(this));
        sendButton.setOnClickListener(new SendCommentClickListener(this));
        // The first load starts at once; loading is still false here, so the guard in loadComments
        // lets it through.
        loadComments();
    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Focus is cleared even when no view had focus, so the input always ends up unfocused.
        commentInput.clearFocus();
    }

    private void setupSelectToolbar() {
        // On the first call this creates the controller from R.id.select_toolbar, and later calls
        // reuse it.
        selectToolbar = getSelectToolbar();
        selectToolbar.setStyle(ActionBarStyle.CLOSE);
        selectToolbar.setNavigationListener(new CommentSelectNavigationListener(this));
        // The vote item is not kept in a field, so updateToolbars never hides it; the reply and
        // owner items are kept so it can.
        VoteActionItem voteBar = new VoteActionItem(selectToolbar);
        voteBar.setOnActionListener(new CommentVoteBarListener(this));
        replyBar = new ReplyActionItem(selectToolbar);
        replyBar.setOnActionListener(new CommentReplyBarListener(this));
        ownerBar = new OwnerActionItem(selectToolbar);
        ownerBar.setOnActionListener(new CommentOwnerBarListener(this));
        selectToolbar.setTitle(getString(R.string.selected_comment));
        // apply() runs first and the view is then set to GONE, so the select toolbar starts hidden.
        // After this, updateToolbars switches only view visibility and never calls apply again.
        selectToolbar.apply();
        selectToolbar.setBackgroundColor(0xFF2390FF);
        selectToolbar.getView().setVisibility(View.GONE);
    }


    /**
     * This needs a selected comment. Clearing the selection afterwards ends select mode.
     */
    final void voteSelectedComment() {
        adapter.vote(adapter.getSelected().getId());
        adapter.clearSelection();
    }

    final void unvoteSelectedComment() {
        adapter.unvote(adapter.getSelected().getId());
        adapter.clearSelection();
    }

    /**
     * Opens the reply screen with the selected comment's id as parent, its post id and its
     * author's username. The result goes to onActivityResult, which hands it to the adapter. The
     * selection is cleared as soon as the screen starts, not when the reply finishes.
     */
    final void replyToSelected() {
        Comment comment = adapter.getSelected();
        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("AddCommentActivity.EXTRA_PARENT_ID", comment.getId());
        intent.putExtra("AddCommentActivity.EXTRA_POST_ID", comment.getPostId());
        intent.putExtra(AddCommentActivity.EXTRA_MENTION_USER_NAME, comment.getAuthor().getUsername());
        startActivityForResult(intent, 426);
        adapter.clearSelection();
    }

    private void setupBackToolbar() {
        ActionBarController toolbar = getActionBarController();
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        // The more item on the main toolbar is handled by CommentSortBarListener.
        moreBar = new MoreActionItem(toolbar);
        moreBar.setOnActionListener(new CommentSortBarListener(this));
        toolbar.setTitle(getString(R.string.comments));
        toolbar.apply();
    }

    @Override
    public int getMenuResource() {
        return 0;
    }

    final void showSortDialog() {
        // Ignored while a load or sort is running. The current order is passed as an index that
        // matches the item order, and the post id tag lets onEvent reject menus from other
        // screens.
        if (!loading) {
            new PopupMenuBuilder(getSupportFragmentManager(),
                    getSortIndex())
                    .setTag(postId)
                    .addItem(R.string.menu_hottest_comments, 3434)
                    .addItem(R.string.menu_newest_comments, 4343)
                    .show();
        }
    }

    private int getSortIndex() {
        // Order 1 (hottest) gives index 0, the first item. Any other order, including 0 (newest),
        // gives 1.
        return adapter.getSorter().getOrder() == 1 ?
                0 : 1;
    }

    public void onEvent(ActionEvent event) {
        // Events tagged with another post are skipped. Item 3434 maps to order 1 and 4343 to order
        // 0; any other id gives -1, which does nothing. Choosing the order that is already active
        // also does nothing, so picking hottest while the sorter is at 1 starts no sort.
        if (postId.equals(event.getTag())) {
            // Sort order: 1 for hottest, 0 for newest
            int order;
            switch (event.getItemId()) {
                case 3434:
                    order = 1;
                    break;
                case 4343:
                    order = 0;
                    break;
                default:
                    order = -1;
            }
            if (order != -1 && order != adapter.getSorter().getOrder()) {
                loading = true;
                adapter.getSorter().sort(order, new CommentSortCallback(this));
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The refresh listener is attached only after the base class's onPostCreate has run.
        swipeRefreshLayout.setOnRefreshListener(new CommentRefreshListener(this));
    }

    // Activity Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed to the adapter, which decides what to handle.
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    protected ActionBarController getSelectToolbar() {
        if (selectToolbar == null) {
            ViewGroup toolbarView = (ViewGroup) findViewById(R.id.select_toolbar);
            selectToolbar = new ActionBarController(toolbarView);
        }
        return selectToolbar;
    }


    /**
     * Together with the loading flag, synchronized lets only one load start until the flag is
     * cleared.
     */
    final synchronized void loadComments() {
        if (!loading) {
            loading = true;
            emptyView.setText(R.string.loading_comments);
            adapter.getSorter().load(new CommentLoadCallback(this));
        }
    }

    public void updateToolbars() {
        // A position of -1 means nothing is selected, so the main toolbar shows. Otherwise the
        // select toolbar shows, and the reply and owner items depend on authorship. For example, a
        // logged-in user whose id equals the author's id sees the owner item and no reply item. A
        // logged-out user sees neither, which leaves only voting.
        if (adapter.getSelectedPosition() == -1) {
            getActionBarController().getView().setVisibility(View.VISIBLE);
            getSelectToolbar().getView().setVisibility(View.GONE);
            AppUtils.setStatusBarColor(this,
                    ContextCompat.getColor(this, R.color.primary_dark));
        } else {
            getActionBarController().getView().setVisibility(View.GONE);
            getSelectToolbar().getView().setVisibility(View.VISIBLE);
            AppUtils.setStatusBarColor(this,
                    ContextCompat.getColor(this, R.color.accent_dark));
            Comment selected = adapter.getSorter()
                    .getCommentAt(adapter.getSelectedPosition());
            boolean loggedIn = SessionManager.isLoggedIn(this);
            boolean isOwner = loggedIn &&
                    selected.getAuthor().getUserId().equals(
                            SessionManager.getUserId(this));
            replyBar.getView().setVisibility(loggedIn && !isOwner ?
                    View.VISIBLE : View.GONE);
            ownerBar.getView().setVisibility(loggedIn && isOwner ?
                    View.VISIBLE : View.GONE);
        }
    }

    // Back button

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, and only with no selection does it close the activity.
        if (adapter.getSelectedPosition() != -1) {
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    // Event

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means sort events are received only while
        // the screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void submitComment() {
        // Nothing happens when offline.
        if (AppUtils.isOnline(this)) {
            final String postBody = commentInput
                    .getText()
                    .toString();
            // -1 means no error. The body must be 1 to 160 characters, so 161 characters gives the
            // too-long error and sends no request.
            int errorMsg = -1;
            if (TextUtils.isEmpty(postBody)) {
                errorMsg = R.string.bad_comment_empty;
            } else if (postBody.length() > 160) {
                errorMsg = R.string.bad_comment_too_long;
            }
            if (errorMsg != -1) {
                Toaster.showError(errorMsg);
            } else {
                final LoadingDialog dialog = LoadingDialog.show(
                        this,
                        "در حال ارسال دیدگاه",
                        "\u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f");
                // Build request
                JSONObject json = new JSONObject();
                try {
                    json.put("body",
                            postBody);
                    json.put("post",
                            postId);
                    json.put("token",
                            SessionManager.getToken(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Post json to backend
                ApiClient.post(
                        this,
                        "https://api.example/v2/comments/add/",
                        json,
                        new SendCommentCallback(
                                this,
                                this,
                                dialog,
                                postBody
                        ));
            }
        }

    }

}
