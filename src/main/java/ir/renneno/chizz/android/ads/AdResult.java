package ir.renneno.chizz.android.ads;

/**
 * One loaded ad: its image and the page it opens.
 */
public class AdResult {
    private final String imageUrl;
    private final String link;

    public AdResult(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
