/*
 * Responds to each broadcast it receives with a short "WAP_PUSH_DELIVER" toast, without reading
 * anything from the intent.
 */
package com.brivoza.applemessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class WapPushDeliverBR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "WAP_PUSH_DELIVER", Toast.LENGTH_SHORT).show();
    }
}
