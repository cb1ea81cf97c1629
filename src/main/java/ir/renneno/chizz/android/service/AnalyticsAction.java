package ir.renneno.chizz.android.service;

/**
 * AnalyticsService's commands: store an event (the intent's "data" extra, JSON) and send the
 * stored ones, or send the stored ones.
 */
public enum AnalyticsAction {
    SEND_NEW_EVENT,
    DISPATCH
}
