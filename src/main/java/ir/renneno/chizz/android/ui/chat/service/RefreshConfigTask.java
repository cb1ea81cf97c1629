/*
 * Sends ChatService a start command from the application context; if the service already runs,
 * Android delivers the command without creating another instance.
 */
package ir.renneno.chizz.android.ui.chat.service;

import android.content.Context;
import android.content.Intent;

import ir.renneno.chizz.android.MainApplication;

/**
 * Starts the chat service, or keeps it running.
 */
public class RefreshConfigTask implements Runnable {

    @Override
    public void run() {
        Context context = MainApplication.getInstance();
        context.startService(new Intent(context, ChatService.class));
    }
}
