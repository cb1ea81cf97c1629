/*
 * Lets the signed-in user edit their full name, username and bio, and replace their avatar.
 * onCreate wires the filtered inputs and buttons, shows a loading dialog, and fetches the user by
 * session id, passing the dialog to ProfileLoadCallback. populateFields reads the profile field,
 * so profile must be assigned before it runs. An avatar change goes through pick, square crop into
 * a cache file, a resize to 400×400 JPEG written back over that file, and a multipart upload with
 * the token. saveProfile validates the username and then the full name, and posts all three fields
 * as JSON.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.soundcloud.android.crop.Crop;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.InputValidator;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.Toaster;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity {
    /**
     * Package-visible and must be assigned before populateFields is called.
     */
    User profile;
    private EditText fullNameInput;
    private EditText usernameInput;
    private EditText bioInput;
    private View passwordButton;
    private View pictureButton;
    /**
     * Content type of the avatar file part in the upload.
     */
    private static final MediaType JPEG_MEDIA_TYPE
            = MediaType.parse("image/jpeg");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ActionBarController toolbar = getActionBarController();
        toolbar.setTitle(getString(R.string.edit_profile));
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        toolbar.apply();
        findViewById(R.id.save).
                setOnClickListener(new SaveProfileClickListener(this));
        fullNameInput = ((MaterialEditText)
                findViewById(R.id.full_name)).getEditText();
        // setFilters replaces any filters the field already had, so only the validator's filter
        // applies.
        fullNameInput.setFilters(new InputFilter[] {InputValidator.nameFilter(this)});

        usernameInput = ((MaterialEditText)
                findViewById(R.id.username)).getEditText();
        usernameInput.setFilters(new InputFilter[] {InputValidator.usernameFilter(this)});

        // The bio gets neither a filter nor validation.
        bioInput = ((MaterialEditText)
                findViewById(R.id.bio)).getEditText();

        passwordButton = findViewById(R.id.change_password);
        passwordButton.setOnClickListener(new ChangePasswordClickListener(this));

        pictureButton = findViewById(R.id.change_profile_picture);
        pictureButton.setOnClickListener(new ChangePictureClickListener(this));

        LoadingDialog loading = LoadingDialog.show(
                this,
                "در حال دریافت اطلاعات",
                "\u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f");
        User.fetch(this, SessionManager.getUserId(this),
                new ProfileLoadCallback(this, loading));
    }

    final void populateFields() {
        fullNameInput.setText(profile.getFullName());
        usernameInput.setText(profile.getUsername());
        bioInput.setText(profile.getBio());
        // The password button is hidden for profiles that cannot change a password.
        passwordButton.setVisibility(
                profile.canChangePassword() ? View.VISIBLE : View.GONE);
    }

    final void startImagePick() {
        Crop.pickImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful pick leads to cropping. A crop result is passed on whatever its result
        // code.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            Uri image = result.getData();
            cropImage(image);
        }
        if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, result);
        }
    }

    private void handleCropResult(int resultCode, final Intent result) {
        // Cancelling the crop does nothing, and a crop error shows a toast.
        if (resultCode == RESULT_OK) {
            uploadAvatar(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toaster.showError(R.string.crop_failed);
        }
    }

    private void uploadAvatar(Uri imageUri) {
        final LoadingDialog dialog = LoadingDialog.show(
                this,
                "در حال ارسال عکس",
                "\u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f");
        Bitmap bmp;
        int w, h;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size. For a 1600×1200 image the divisor is min(4,
        // 3) = 3, which BitmapFactory rounds down to a power of two, 2, so it decodes 800×600
        // before scaling to exactly 400×400. An image under 400 px on a side gives 0, which
        // BitmapFactory treats as 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri.getPath(), options);
        w = options.outWidth;
        h = options.outHeight;
        int sizeDivisor = Math.min(
                w / 400,
                h / 400
        );
        options.inJustDecodeBounds = false;
        options.inSampleSize = sizeDivisor;
        options.inPurgeable = true;
        bmp = BitmapFactory.decodeFile(imageUri.getPath(), options);
        bmp = Bitmap.createScaledBitmap(
                bmp, 400,
                400, true);
        try {
            // The crop output file is overwritten in place with JPEG at quality 80. If writing
            // fails, the dialog is dismissed, a toast is shown and nothing is uploaded.
            FileOutputStream out = new FileOutputStream(imageUri.getPath());
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            dialog.dismiss();
            Toaster.showError(R.string.crop_failed);
            return;
        }
        // Upload
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addPart(Headers.of("Content-Disposition",
                                "form-data; name=\"token\""),
                        RequestBody.create(null,
                                SessionManager.getToken(this)));
        builder.addFormDataPart("profile_picture",
                "avatar.jpeg",
                RequestBody.create(JPEG_MEDIA_TYPE,
                        new File(imageUri.getPath())));
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url("https://api.example/v2/account/avatar")
                .post(requestBody)
                .build();
        Call call = AppUtils
                .getHttpClient(this)
                .newCall(request);
        // The request runs asynchronously, and the callback gets the dialog.
        call.enqueue(new AvatarUploadCallback(this, this, dialog));
    }

    private void cropImage(Uri sourceUri) {
        // The same cache file name is reused, so each crop overwrites the previous one.
        File file = new File(getCacheDir(), "cropped");
        Uri destination = Uri.fromFile(file);
        Crop
                .of(sourceUri, destination)
                .asSquare()
                .start(this);
    }

    private String getFullName() {
        return fullNameInput
                .getText()
                .toString();
    }

    private String getUsername() {
        return usernameInput
                .getText()
                .toString();
    }

    private String getBio() {
        return bioInput
                .getText()
                .toString();
    }

    /**
     * Validators return -1 when the value is valid. The username is checked first, and only the
     * first error found is shown.
     */
    private boolean validateInput() {
        boolean valid = false;
        int error = InputValidator.validateUsername(getUsername());
        if (error != -1) {
            Toaster.showError(error);
        } else {
            error = InputValidator.validateFullName(getFullName());
            if (error != -1) {
                Toaster.showError(error);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    public void saveProfile() {
        if (validateInput()) {
            final LoadingDialog dialog = LoadingDialog.show(
                    this,
                    "در حال ذخیره\u200cی تغییرات",
                    "\u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f");
            // A JSONException is only printed, and the post still goes out with the fields built
            // so far.
            JSONObject json = new JSONObject();
            try {
                json.put("token", SessionManager.getToken(this));
                json.put("bio", getBio());
                json.put("username", getUsername());
                json.put("full_name", getFullName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.post(this, "https://api.example/v2/account/edit/", json,
                    new SaveProfileCallback(this, this, dialog));
        }
    }

    /**
     * Shows a success toast and then closes the screen.
     */
    final void onSaveSuccess() {
        Toaster.showSuccess(R.string.successful_changes);
        finish();
    }
}
