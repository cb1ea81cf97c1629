/*
 * Immutable holder of one comment: its id, the id of the post it belongs to, its text, and its
 * author as a User object rather than an id.
 */
package ir.renneno.chizz.android.models;

/** One comment on a post. */
public class Comment {

    private final String id;
    private final String postId;
    private final String body;
    private final User author;

    public Comment(String id, String postId, String body, User author) {
        this.id = id;
        this.postId = postId;
        this.body = body;
        this.author = author;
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
}
