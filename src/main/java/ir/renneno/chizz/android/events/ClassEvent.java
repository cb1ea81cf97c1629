package ir.renneno.chizz.android.events;

/** Tells that items of one model class were loaded into their feed. */
public class ClassEvent {

    public final Class<?> type;

    public ClassEvent(Class<?> type) {
        this.type = type;
    }
}
