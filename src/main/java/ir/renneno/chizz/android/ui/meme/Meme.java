package ir.renneno.chizz.android.ui.meme;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One meme template as the server sends it:
 * {"name", "description", "image", "samples": [{"caption", "image"}]}.
 */
public class Meme {

    /**
     * An example use of the meme: its caption and its picture.
     */
    public static class Sample {

        public CharSequence caption;

        public Uri imageUri;
    }

    private String json;

    private String name;

    private String description;

    private String imageUrl;

    private Sample[] samples;

    public static Meme fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Meme meme = new Meme();
        meme.json = json;
        meme.name = object.getString("name");
        meme.description = object.getString("description");
        meme.imageUrl = object.getString("image");
        JSONArray samples = object.getJSONArray("samples");
        meme.samples = new Sample[samples.length()];
        for (int i = 0; i < samples.length(); i++) {
            Sample sample = new Sample();
            sample.caption = samples.getJSONObject(i).getString("caption");
            sample.imageUri = Uri.parse(samples.getJSONObject(i).getString("image"));
            meme.samples[i] = sample;
        }
        return meme;
    }

    /**
     * The JSON this meme was read from, for handing it on to the next screen.
     */
    public String toJson() {
        return json;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Sample[] getSamples() {
        return samples;
    }
}
