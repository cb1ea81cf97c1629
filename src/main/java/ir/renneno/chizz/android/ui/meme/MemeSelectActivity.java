/*
 * Lists memes in a two-column grid. onCreate posts the session token as JSON to the memes
 * endpoint, and LoadMemesCallback receives the reply. MemeAdapter works from this activity and its
 * package-private memes list. selectMeme shows a loading dialog and downloads a URL through
 * ApiClient, passing the dialog and the chosen meme to SelectMemeCallback.
 */
package ir.renneno.chizz.android.ui.meme;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import ir.renneno.chizz.android.MediaTypes;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemeSelectActivity extends BaseActivity {

    /**
     * Starts empty, so the grid has no rows until entries are added to this list.
     */
    ArrayList<Meme> memes = new ArrayList<Meme>();

    /**
     * Built during field initialisation with this activity, before onCreate runs.
     */
    RecyclerView.Adapter adapter = new MemeAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_select);

        setupToolbar();

        loadMemes();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // If the layout has no recyclerview, no layout manager or adapter is attached.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
        }
    }

    private void setupToolbar() {
        ActionBarController actionBar = getActionBarController();
        actionBar.setStyle(ActionBarStyle.BACK);
        actionBar.setTitle("انتخاب میم");
        actionBar.setNavigationListener(new MemeSelectBackListener(this));
        actionBar.apply();
    }

    private void loadMemes() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the trace is printed and the request is sent with an empty JSON
            // object.
            jsonObject.put("token", SessionManager.getToken(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url("https://api.example/v2/posts/memes")
                .post(RequestBody.create(MediaTypes.JSON, jsonObject.toString()))
                .build();

        // enqueue runs the call asynchronously, so onCreate goes on to set up the grid without
        // waiting for the reply.
        AppUtils
                .getHttpClient(this)
                .newCall(request)
                .enqueue(new LoadMemesCallback(this, this));
    }

    final void selectMeme(String url, Meme meme) {
        // The dialog is shown before the download starts and is handed to the callback together
        // with the meme.
        LoadingDialog dialog = LoadingDialog.show(this, "در حال دریافت", "کمی صبر کنید");

        ApiClient
                .getInstance()
                .download(url, new SelectMemeCallback(this, dialog, meme));
    }

    /**
     * Same steps as selectMeme, but DownloadMemeCallback receives only the dialog and no meme.
     */
    private void downloadMeme(String url) {
        LoadingDialog dialog = LoadingDialog.show(this, "در حال دریافت", "کمی صبر کنید");

        ApiClient
                .getInstance()
                .download(url, new DownloadMemeCallback(this, dialog));
    }

}
