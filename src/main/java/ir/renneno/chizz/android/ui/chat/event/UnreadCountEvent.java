package ir.renneno.chizz.android.ui.chat.event;

/**
 * The number of unread chat messages. The last count posted is kept for screens built later.
 */
public class UnreadCountEvent {
    private static int lastCount;
    private final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
        lastCount = count;
    }

    public int getCount() {
        return count;
    }

    public static int getLastCount() {
        return lastCount;
    }
}
