/*
 * Handles incoming SMS broadcasts by decoding each PDU into a message and joining the bodies in
 * order. It then checks the app status stored through AppData. If the app is not marked as opened,
 * it posts a notification titled with the sender's contact name. Otherwise it rebroadcasts the
 * sender's number and the body so an open screen can show them. Any exception raised while
 * decoding or dispatching is logged and swallowed, so the receiver never fails the broadcast.
 */
package com.brivoza.applemessage.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivoza.applemessage.ConversationActivity;
import com.brivoza.applemessage.R;
import com.brivoza.applemessage.common.AppConst;
import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.control.ContactControl;

public class SmsListener extends BroadcastReceiver {
    private final String TAG = "SmsListener";
    private SharedPreferences preferences;
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;
            if(bundle != null) {
                try {
                    // Holds one raw PDU per part of the message; if the extra is missing this is
                    // null, and the resulting exception lands in the catch below.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    String body = "";
                    // Parts are decoded and appended in arrival order, so parts "Hel" and "lo"
                    // give the body "Hello".
                    for(int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        body += msgs[i].getMessageBody();
                    }
                    // When the app is not open, a notification shows the whole message, its
                    // parts joined.
                    if(!AppData.getData(context, AppConst.APP_STATUS).equals(AppConst.APP_OPENED)) {
                        // The sender is taken from the first part only and turned into a contact
                        // name for the title.
                        showNotification(context, ContactControl.getContactName(context, msgs[0].getOriginatingAddress()), body);
                    }
                    else {
                        //broadcast that assigned to the activity
                        Intent t = new Intent(AppConst.MESSAGE_RESERVED);
                        // Receivers registered for MESSAGE_RESERVED get the raw address and the
                        // joined body, not the contact name.
                        t.putExtra(AppConst.NUMBER, msgs[0].getOriginatingAddress());
                        t.putExtra(AppConst.MESSAGE, body);
                        context.sendBroadcast(t);
                    }
                }
                catch(Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    public static void showNotification(Context context, String title, String body) {
        Intent i = new Intent(context, ConversationActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(body);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed, each new notification replaces the previous one instead of
        // stacking beside it.
        manager.notify(654654, notification.build());
    }

}
