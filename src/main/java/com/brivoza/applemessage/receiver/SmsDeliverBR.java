/*
 * Ignores the intent's contents and forwards every broadcast it receives to the smsDelivered hook,
 * which each subclass must implement.
 */
package com.brivoza.applemessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class SmsDeliverBR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        smsDelivered();
    }

    protected abstract void smsDelivered();

}
