/*
 * On every received broadcast, whatever its action or extras, starts the CHECK_FOR_UPDATE action
 * through UpdateAction.
 */
package ir.renneno.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateAction.CHECK_FOR_UPDATE.start();
    }
}
