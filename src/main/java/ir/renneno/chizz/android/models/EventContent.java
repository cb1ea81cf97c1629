package ir.renneno.chizz.android.models;

import android.net.Uri;
import android.text.Html;
import android.text.format.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.AppUtils;

/**
 * What a notification or activity row shows, read from its scope (the kind: "like", "comment"
 * or another), its meta JSON {title, body, poster} (title and body may hold HTML links) and its
 * timestamp in milliseconds.
 */
public class EventContent {

    public final int iconRes;
    private final CharSequence title;
    private final CharSequence body;
    private final Uri posterUri;
    private final long timestamp;

    EventContent(String scope, String meta, Long timestamp) {
        JSONObject json;
        try {
            json = new JSONObject(meta == null ? "{}" : meta);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        this.iconRes = "like".equals(scope) ? R.drawable.ic_event_like
                : "comment".equals(scope) ? R.drawable.ic_event_comment : R.drawable.ic_event_default;
        this.title = html(json.optString("title"));
        this.body = html(json.optString("body"));
        String poster = json.optString("poster");
        this.posterUri = poster.isEmpty() ? null : Uri.parse(poster);
        this.timestamp = timestamp == null ? 0 : timestamp;
    }

    private static CharSequence html(String text) {
        return text.isEmpty() ? null : Html.fromHtml(text);
    }

    public boolean hasTitle() {
        return title != null;
    }

    public CharSequence getTitle() {
        return title;
    }

    public boolean hasBody() {
        return body != null;
    }

    public CharSequence getBody() {
        return body;
    }

    public boolean hasPoster() {
        return posterUri != null;
    }

    public Uri getPosterUri() {
        return posterUri;
    }

    /** How long ago, e.g. "5 minutes ago", in Persian digits. */
    public CharSequence getTime() {
        return AppUtils.toPersianDigits(DateUtils.getRelativeTimeSpanString(timestamp,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString());
    }
}
