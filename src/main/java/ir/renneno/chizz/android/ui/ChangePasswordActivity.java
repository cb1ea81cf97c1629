/*
 * Form for changing the account password through three fields, each wrapped in a MaterialEditText.
 * The save button's listener is built with this activity. savePassword validates the new password
 * and its repeat, shows a loading dialog and posts the token, old password and new password to the
 * password endpoint. PasswordChangeListener receives the activity and the dialog, and
 * onPasswordChanged shows success and closes the screen.
 */
package ir.renneno.chizz.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.InputValidator;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {
  private EditText oldPasswordEditText;
  private EditText newPasswordEditText;
  private EditText repeatPasswordEditText;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_password);

    ActionBarController actionBarController = getActionBarController();
    actionBarController.setTitle(getString(R.string.change_password));
    actionBarController.setStyle(ActionBarStyle.BACK);
    actionBarController.setNavigationListener(new NavigationBackListener(this));
    actionBarController.apply();

    findViewById(R.id.save).setOnClickListener(new SaveClickListener(this));

    // The real EditText inside each MaterialEditText is kept so the getters below read text
    // directly.
    oldPasswordEditText = ((MaterialEditText) findViewById(R.id.old_password)).getEditText();
    newPasswordEditText = ((MaterialEditText) findViewById(R.id.new_password)).getEditText();
    repeatPasswordEditText = ((MaterialEditText) findViewById(R.id.new_password_repeat)).getEditText();
  }

  private String getOldPassword() {
    return oldPasswordEditText.getText().toString();
  }

  private String getNewPassword() {
    return newPasswordEditText.getText().toString();
  }

  private String getRepeatPassword() {
    return repeatPasswordEditText.getText().toString();
  }

  /**
   * Checks run only when at least one field has text; when all three are empty this returns true.
   * A mismatch overrides the validator's result: new abc and repeat abd report the not-matching
   * message. -1 means no error.
   */
  private boolean validateInputs() {
    String oldPassword = getOldPassword();
    String newPassword = getNewPassword();
    String repeatPassword = getRepeatPassword();

    if (!TextUtils.isEmpty(oldPassword) || !TextUtils.isEmpty(newPassword)
        || !TextUtils.isEmpty(repeatPassword)) {
      int passwordError = InputValidator.validatePassword(newPassword);
      if (!newPassword.equals(repeatPassword)) {
        passwordError = R.string.bad_password_not_marching;
      }

      if (passwordError != -1) {
        Toaster.showError(passwordError);
        return false;
      }
    }

    return true;
  }

  public void savePassword() {
    boolean valid = validateInputs();
    if (valid) {
      // The dialog is shown before the request and passed to the listener.
      LoadingDialog dialog =
          LoadingDialog.show(this, "در حال ذخیره‌ی تغییرات", "کمی صبر کنید");
      JSONObject data = new JSONObject();
      try {
        data.put("token", SessionManager.getToken(this));
        data.put("old_password", getOldPassword());
        data.put("new_password", getNewPassword());
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // The activity is passed twice, once as the context and once as the owner the listener
      // reports back to.
      ApiClient.post(this, "https://api.example/v2/account/edit/password", data,
          new PasswordChangeListener(this, this, dialog));
    }
  }

  /**
   * Shows the success toast and closes the screen.
   */
  final void onPasswordChanged() {
    Toaster.showSuccess(R.string.successful_changes);
    finish();
  }
}
