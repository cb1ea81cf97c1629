package ir.renneno.chizz.android.models;

/** One comment on a post. */
public class Comment {

    private final String id;
    private final String postId;
    private final String body;
    private final User author;
    private final long timestamp;
    private int voteCount;
    private boolean voted;

    public Comment(String id, String postId, String body, User author, long timestamp,
                   int voteCount, boolean voted) {
        this.id = id;
        this.postId = postId;
        this.body = body;
        this.author = author;
        this.timestamp = timestamp;
        this.voteCount = voteCount;
        this.voted = voted;
    }

    public String getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public String getBody() {
        return body;
    }

    public User getAuthor() {
        return author;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isVoted() {
        return voted;
    }

    /** A change of the vote moves the vote count with it. */
    public void setVoted(boolean voted) {
        if (this.voted != voted) {
            voteCount += voted ? 1 : -1;
        }
        this.voted = voted;
    }
}
