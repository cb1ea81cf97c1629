package ir.renneno.updater;

import android.content.Intent;

/**
 * The updater's commands. Each constant's name is the action of the intent that runs it in
 * UpdateService.
 */
public enum UpdateAction {
    CHECK_FOR_UPDATE,
    NOTIFY_UPDATE_AVAILABILITY,
    APPLY_UPDATE;

    /** An explicit intent to UpdateService with this action. */
    public Intent createIntent() {
        return new Intent(UpdateService.appContext, UpdateService.class).setAction(name());
    }

    /** Runs this command in UpdateService, through the context the app handed to it. */
    public void start() {
        UpdateService.appContext.startService(createIntent());
    }
}
