package com.brivoza.applemessage.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brivoza.applemessage.DefaultMsgActivity;
import com.brivoza.applemessage.R;
import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.common.Const;
import com.brivoza.applemessage.control.ContactControl;
import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.control.SoundControl;
import com.brivoza.applemessage.util.PrefsUtil;

import java.util.Date;

/**
 * Writes the received message, its parts joined, to the inbox, then notifies or plays a sound
 * depending on whether the app is visible.
 */
public class SmsReceiveBR extends BroadcastReceiver {
    public static final String SMS_EXTRA_NAME = "pdus";
    private final String TAG = "SmsReceiveBR";

    @Override
    public void onReceive(Context context, Intent intent) {

        String msgBody = "";
        String phoneNo = "";

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // get the SMS message passed in
            final Object[] pdusObj = (Object[]) extras.get(SMS_EXTRA_NAME);
            int numbOfMessage = pdusObj.length;
            ContentResolver contentResolver = context.getContentResolver();
            for (int i = 0; i < numbOfMessage; i++) {
                SmsMessage currentSMS = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

                // The parts of one long text share the sender; their bodies are joined as sent,
                // so parts "Hi " and "there" give "Hi there".
                phoneNo = currentSMS.getOriginatingAddress();
                msgBody += currentSMS.getMessageBody();
            }
            SMSControl.addSmsToInbox(contentResolver, phoneNo, msgBody);
            try {
                // Errors here are swallowed so the address and body below are always saved.
                if (!MyApp.getInstance().isAppIsVisible()) {
                    String sender = ContactControl.getContactName(context, phoneNo);
                    showNotification(context, sender, msgBody);
                } else {
                    SoundControl.playNotificationSound(context);
                }
            } catch (Exception e) {
            }

            PrefsUtil.saveAddress(phoneNo);
            PrefsUtil.saveMsgBody(msgBody);
            Date date = new Date();
            try {
                // Written after the address and body, since an open screen's MSG_RECEIVED_TIME
                // listener reads them at once. Failures are ignored.
                PrefsUtil.setMsgReceived(date.getTime());
            }catch (Exception e){
            }
        }
    }
    public static void showNotification(Context context, String title, String body) {
        Intent intent = new Intent(context, DefaultMsgActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel created below has this same id; without it the notification is not shown
        // on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Const.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setGroup(Const.NOTIFICATION_GROUP_KEY)
                .setGroupSummary(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id falls in 0 to 9999, so notifications usually stack instead of replacing each
        // other, though two ids can collide.
        int id = (int) (Math.random() * 10000);
        // Channels exist only from API 26. Creating one that already exists changes nothing, and
        // it must exist before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(Const.NOTIFICATION_CHANNEL_ID, name, importance);
            manager.createNotificationChannel(mChannel);
        }

        manager.notify(id, builder.build());

    }

}
