package com.brivoza.applemessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Hears the new-message broadcast and hands it to onMessageReceived on the given handler's thread.
 */
public abstract class SmsReceiveNotifyBR extends BroadcastReceiver {
    private final Handler handler;

    public SmsReceiveNotifyBR(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handler.post(() -> onMessageReceived(intent));
    }

    public abstract void onMessageReceived(Intent intent);
}
