package ir.renneno.chizz.android.ui.sharing;

import android.content.Intent;

import ir.renneno.chizz.android.models.Post;

/**
 * The post being shared, and the text intent other apps receive: its caption and its video link.
 */
public class ShareData {
    private final Post post;

    public ShareData(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }

    public String getLink() {
        return post.getVideoUrl();
    }

    public Intent getShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, post.getCaption() + "\n" + getLink());
        return intent;
    }
}
