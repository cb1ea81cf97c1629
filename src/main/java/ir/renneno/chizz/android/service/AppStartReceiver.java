/*
 * Refreshes the chat service configuration through ChatService.refreshConfig on every broadcast
 * this receiver gets.
 */
package ir.renneno.chizz.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.renneno.chizz.android.ui.chat.service.ChatService;

public class AppStartReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        ChatService.refreshConfig();
    }
}
