/*
 * Holds one chat message's id, sender and text; two instances with the same id count as one in
 * sets and maps, whatever their sender or body.
 */
package ir.renneno.chizz.android.models;

/** One chat message. Two copies of a message are equal by id. */
public class ChatMessage {

    private final String id;
    private final String senderId;
    private final String body;

    public ChatMessage(String id, String senderId, String body) {
        this.id = id;
        this.senderId = senderId;
        this.body = body;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getBody() {
        return body;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChatMessage && id != null && id.equals(((ChatMessage) other).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id always gives the same hash.
        return id == null ? 0 : id.hashCode();
    }
}
