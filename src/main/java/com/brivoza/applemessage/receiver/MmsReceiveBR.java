/*
 * Answers each broadcast it receives by showing a short toast reading "MmsReceiver"; the intent's
 * contents are never read.
 */
package com.brivoza.applemessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MmsReceiveBR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "MmsReceiver", Toast.LENGTH_SHORT).show();
    }
}
