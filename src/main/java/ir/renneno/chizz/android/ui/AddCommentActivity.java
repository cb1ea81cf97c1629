/*
 * Lets the user write a comment of up to 160 characters on a post, optionally as a reply to a
 * parent comment and optionally prefilled with an @mention. onCreate reads the post id, parent id
 * and mention name from the intent extras, then wires a text watcher, a counter click listener and
 * a send listener, each built with this activity. updateRemainingLength keeps the counter in step
 * with the text. submitComment validates the text, shows a loading dialog and posts the body,
 * parent, post and session token, handing the dialog and body to AddCommentCallback.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity {

  /**
   * Extra key callers use to prefill a mention; the parent and post ids are read with literal keys
   * in onCreate.
   */
  public static String EXTRA_MENTION_USER_NAME = "AddCommentActivity.EXTRA_MENTION_USER_NAME";
  private EditText commentEditText;
  private TextView remainingLengthView;

  /**
   * Null when the extra is absent; org.json's put with a null value removes the key, so a
   * top-level comment is sent without a parent field.
   */
  String parentId;

  private String postId;
  private String mentionUserName;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_add_comment);

    Intent intent = getIntent();
    parentId = intent.getStringExtra("AddCommentActivity.EXTRA_PARENT_ID");
    postId = intent.getStringExtra("AddCommentActivity.EXTRA_POST_ID");
    mentionUserName = intent.getStringExtra(AddCommentActivity.EXTRA_MENTION_USER_NAME);
    ActionBarController actionController = getActionBarController();
    actionController.setTitle(getString(R.string.new_comment));
    actionController.apply();

    actionController.setBackgroundColor(0xFF2390FF);
    actionController.setStyle(ActionBarStyle.CLOSE);
    actionController.setNavigationListener(new NavigationBackListener(this));

    AppUtils.setStatusBarColor(
        this, ContextCompat.getColor(this, R.color.accent_dark));

    commentEditText = (EditText) findViewById(R.id.comment_edit_text);

    // For the name sam the field becomes "@sam: " with the cursor at its end, position 6, so
    // typing continues after the mention.
    if (mentionUserName != null) {
      commentEditText.setText("@" + mentionUserName + ": ");
      commentEditText.setSelection(commentEditText.getText().length());
    }
    remainingLengthView = (TextView) findViewById(R.id.remaining_length);
    remainingLengthView.setOnClickListener(new RemainingLengthClickListener(this));

    commentEditText.addTextChangedListener(new CommentTextWatcher(this));

    View sendButton = findViewById(R.id.send_button);
    sendButton.setOnClickListener(new SendClickListener(this));

    // Needed once at start, since a prefilled mention already uses characters: "@sam: " leaves
    // 154/160.
    updateRemainingLength();
  }

  /**
   * Counts down from 160 and can go below zero: 170 characters show -10/160, in Persian digits.
   * Both views must be bound before this runs.
   */
  final void updateRemainingLength() {
    int remaining = 160 - commentEditText.getText().length();
    remainingLengthView.setText(AppUtils.toPersianDigits(remaining + "/160"));
  }


  public void submitComment() {
    String body = commentEditText.getText().toString();

    // -1 means no error; empty text is checked before length, and the 160 limit matches the
    // counter.
    int error = -1;
    if (TextUtils.isEmpty(body)) {
      error = R.string.bad_comment_empty;
    } else if (body.length() > 160) {
      error = R.string.bad_comment_too_long;
    }

    if (error != -1) {
      Toaster.showError(error);
    } else {
      // The dialog is created before the request so the callback can be given it along with the
      // body.
      LoadingDialog dialog = LoadingDialog.show(this, "در حال ارسال دیدگاه", "کمی صبر کنید");
      JSONObject data = new JSONObject();
      try {
        data.put("body", body);
        data.put("parent", parentId);
        data.put("post", postId);
        data.put("token", SessionManager.getToken(this));
      } catch (JSONException e) {
        e.printStackTrace();
        // Returns before the request is sent.
        return;
      }

      // The callback gets the dialog and the submitted body.
      ApiClient.post(this, "https://api.example/v2/comments/add/", data,
          new AddCommentCallback(this, this, dialog, body));
    }
  }
}
