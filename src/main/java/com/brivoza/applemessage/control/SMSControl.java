package com.brivoza.applemessage.control;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.brivoza.applemessage.common.AppConst;
import com.brivoza.applemessage.common.MyDevice;
import com.brivoza.applemessage.modal.Conversation;
import com.brivoza.applemessage.modal.SMS;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.util.BadgeUtils;
import com.github.marlonlom.utilities.timeago.TimeAgo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SMSControl {

    private static final String TAG = "SMSControl";

    /**
     * 設置圖標角標數量
     */
    public static void setBadge(Context context) {
        // The count covers unread rows in every SMS box. A count of zero clears the badge and
        // cancels all notifications this app has posted.
        int unreadSmsCount = getUnreadSmsCount(context);
        if(unreadSmsCount < 1) {
            BadgeUtils.clearBadge(context);
            NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            myNotificationManager.cancelAll();
        } else {
            BadgeUtils.setBadge(context, unreadSmsCount);
        }
    }

    /**
     * Add an sms received to the inbox
     * @param senderNo address that sent it
     * @param msg its whole body
     */
    public static void addSmsToInbox(ContentResolver resolver, String senderNo, String msg) {

        // Only address and body are written, so date, read state and type are not set here.
        ContentValues contentValues = new ContentValues();
        contentValues.put("address", senderNo);
        contentValues.put("body", msg);
        resolver.insert(Uri.parse("content://sms/inbox"), contentValues);
    }
    
    /**
     * Writes a row to the sent box with the type the caller passes in; sendSMS calls this once the
     * send call has returned without throwing.
     */
    public static void addSmsAsSent(ContentResolver resolver, String destinationAddress, String text, int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("address", destinationAddress);
        contentValues.put("body", text);
        contentValues.put("type", type);
        resolver.insert(Uri.parse("content://sms/sent"), contentValues);
    }
    

    /**
     * Mark a message as read in the phone's inbox
     * @param address MIN that sent the message
     * @param msg body text of message
     */
    public static void markSmsAsRead(final Context context, String address, String msg) {
        // Runs on a new thread so the provider update and the badge recount stay off the caller's
        // thread; the caller does not wait for it to finish.
        new Thread(() -> {
            try {
                final String SMS_URI_INBOX = "content://sms/inbox";
                Uri uri = Uri.parse(SMS_URI_INBOX);
                // Matches by exact address and body among unread rows, so several identical unread
                // messages from the same sender are all marked read by one call.
                String selection = "address = ? AND body = ? AND read = ?";
                String[] selectionArgs = new String[] { address, msg, "0" };
                ContentValues contentValues = new ContentValues();
                contentValues.put("read", true);
                context.getContentResolver().update(uri, contentValues, selection, selectionArgs);
                // The badge is recounted after the update on the same thread, so the new count
                // already excludes the rows just marked.
                setBadge(context);
            } catch(NullPointerException e) {
                Log.i(TAG, "Unable to mark as read");
            }
        }).start();
    }

    /**
     * Loads every message id in the thread, then deletes each through its own per-id URI, one
     * provider call per message.
     */
    public static void deleteSmsConversation(Context context, SMSConversation conversation) {
        List<SMS> smsList = getSMSList(context, conversation);
        for (SMS sms : smsList) {
            context.getContentResolver().delete(Uri.parse("content://sms/" + sms.getId()),
                    null, null);
        }
    }

    public static void deleteSms(Context context, SMS sms) {
        context.getContentResolver().delete(Uri.parse("content://sms/" + sms.getId()),
                null, null);
    }


    /**
     * Updates the single row whose _id matches. Unlike markSmsAsRead it runs on the caller's
     * thread and does not refresh the badge.
     */
    public static void markSMSAsRead(Context context, SMS sms) {
        ContentValues values = new ContentValues();
        values.put("read", true);
        context.getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=" + sms.getId(), null);
    }

    /**
     * Sends an SMS message to another device
     * @param phoneNumber phone number to send sms to
     * @param message body of sms
     */
    public static void sendSMS(Context context, String phoneNumber, String message, int type) {
        // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so each send reuses the
        // intents of the previous one for the same action rather than creating new ones.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(AppConst.MESSAGE_SEND), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(AppConst.MESSAGE_DELIVERED), PendingIntent.FLAG_UPDATE_CURRENT);

        ContentResolver contentResolver = context.getContentResolver();

        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
            // The sent row is written only once sendTextMessage has taken the message.
            SMSControl.addSmsAsSent(contentResolver, phoneNumber, message, type);
        } catch (IllegalArgumentException e) {
            // sendTextMessage throws IllegalArgumentException for an empty destination or message;
            // in either case no sent row is written.
            MyDevice.showToast(context, "Invalid destinationAddress. Unable to send sms to this number.");
        } catch (Exception e) {
            MyDevice.showToast(context, "Unable to send sms to this number.");
        }
    }

    public static List<SMSConversation> getConversations2(Activity activity) {
        List<SMSConversation> smsConList = new ArrayList<>();
        Uri uri = Uri.parse("content://sms/");
        // Rows come oldest first, so each later row for a thread replaces the earlier map entry: a
        // thread with messages at t=100 and t=200 ends up holding the t=200 row.
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, "date asc");
        // The activity takes over the cursor's lifecycle, which is why it is not closed in this
        // method.
        activity.startManagingCursor(cursor);
        if (cursor.getCount() > 0) {
            Map<Integer, SMSConversation> listMap = new HashMap<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                int thread_id = cursor.getInt(cursor.getColumnIndexOrThrow("thread_id"));
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                int read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                try {
                    Conversation conversation = new Conversation();
                    // The message count is fixed at 0 here because rows are not counted per thread
                    // on this path.
                    conversation.setMsg_count(0);
                    conversation.setThread_id(thread_id);
                    SMSConversation smsCon = new SMSConversation();
                    smsCon.setId(id+"");
                    smsCon.setAddress(address);
                    smsCon.setMsg(body);
                    smsCon.setReadState(read);
                    smsCon.setTime(date+"");
                    smsCon.setConversation(conversation);
                    smsCon.setLongTime(date);

                    try {
                        String correctedTime = TimeAgo.using(date);
                        if (!TextUtils.isEmpty(correctedTime) && correctedTime.length() >= 2) {
                            // Upper-cases only the first character of the TimeAgo text, so a
                            // result "x ago" becomes "X ago"; texts under two characters are left
                            // as they are.
                            correctedTime = correctedTime.substring(0, 1).toUpperCase() + correctedTime.substring(1);
                        }
                        smsCon.setFormatTime(correctedTime);
                    } catch (Exception e) {

                    }
                    listMap.put(thread_id, smsCon);
                } catch (Exception ex) {

                }
            }
            // The sorted map gives thread ids newest first; the values are then read back from the
            // original map in that order.
            Map<Integer, SMSConversation> sortedMap = sortByValue(listMap);
            for (Integer threadId : sortedMap.keySet()) {
                smsConList.add(listMap.get(threadId));
            }
        }
        return smsConList;
    }

    /**
     * Sorts the entries by each value's toDate() with the operands reversed, so the latest
     * conversation comes first; the LinkedHashMap keeps that order when iterated.
     */
    private static HashMap<Integer, SMSConversation> sortByValue(Map<Integer, SMSConversation> unsortMap) {

        List<Map.Entry<Integer, SMSConversation>> list = new LinkedList<>(unsortMap.entrySet());

        Collections.sort(list, (o1, o2) -> o2.getValue().toDate().compareTo(o1.getValue().toDate()));

        HashMap<Integer, SMSConversation> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Integer, SMSConversation> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Gets a list of SMS conversations
     * @param context context used to communicate with os
     * @return List of SMSMessages, each message represents a conversation
     */
    public static List<SMSConversation> getConversations(final Context context) {
        // The conversations view supplies one row per thread with its message count and snippet;
        // the address, body, time and read state come from getLatestSMS.
        final String[] projection = new String [] {"msg_count","thread_id","snippet"};
        final String SMS_URI_ALL = "content://sms/conversations/";
        final Uri  CONTENT_URI = Uri.parse(SMS_URI_ALL);
        ContentResolver cr = context.getContentResolver();
        final String sortOrder = "date desc";
        Cursor cursor = cr.query(CONTENT_URI, projection, null, null, sortOrder);

        List<SMSConversation> conversations = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do  {
                    Conversation msg = new Conversation();
                    msg.setMsg_count(cursor.getInt(cursor.getColumnIndexOrThrow("msg_count")));
                    msg.setThread_id(cursor.getInt(cursor.getColumnIndexOrThrow("thread_id")));
                    msg.setSnippet(cursor.getString(cursor.getColumnIndexOrThrow("snippet")));
                    // Costs one extra provider query per thread, plus the contact lookup below, so
                    // the total work grows with the number of conversations.
                    SMS smsMsg = getLatestSMS(context, msg.getThread_id());

                    SMSConversation con = new SMSConversation();
                    con.setId(smsMsg.getId());
                    con.setAddress(smsMsg.getAddress());
                    con.setMsg(smsMsg.getMsg());
                    con.setReadState(smsMsg.getReadState());
                    con.setTime(smsMsg.getTime());
                    con.setConversation(msg);


                    try {
                        // The stored date string is parsed as epoch millis; if parsing or
                        // formatting fails the error is logged and the formatted time stays unset.
                        String correctedTime = TimeAgo.using(Long.parseLong(smsMsg.getTime()));
                        if (!TextUtils.isEmpty(correctedTime) && correctedTime.length() >= 2) {
                            correctedTime = correctedTime.substring(0, 1).toUpperCase() + correctedTime.substring(1);
                        }
                        con.setFormatTime(correctedTime);
                    } catch (Exception e) {
                        Log.e(TAG,"Invalid time: " + e);
                    }
                    String contact = ContactControl.getContactName(context, smsMsg.getAddress());
                    con.setContactName(contact);

                    conversations.add(con);

                } while(cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when a row throws partway through the
            // loop.
            cursor.close();
        }
        return conversations;
    }

    public static int getUnreadSmsCount(Context context) {
        Uri uri = Uri.parse("content://sms/");
        String[] fieldNames = { "_id", "address", "body", "read", "date", "type" };
        // The selection has no type filter, so unread rows in every box count.
        Cursor cuts = context.getContentResolver().query(uri, fieldNames, "read = 0", null, null);
        try {
            return cuts.getCount();
        } catch (Exception e) {
            Log.e(TAG, "Unable to get unread sms count: " + e);
            return 0;
        } finally {
            cuts.close();
        }
    }

    public static List<SMS> getUnreadSMSList(Context context, SMSConversation conversation) {
        Uri uri = Uri.parse("content://sms/");
        String[] fieldNames = { "_id", "address", "body", "read", "date", "type" };

        Cursor cuts = context.getContentResolver().query(uri, fieldNames,
                "thread_id = " + conversation.getConversation().getThread_id() + " AND read = 0", null, null);

        List<SMS> messageList = new ArrayList<>();
        // get messages
        try {
            if (cuts.moveToFirst()) {
                // Walks exactly getCount() rows, advancing after each one; moveToFirst has already
                // placed the cursor on the first row.
                for (int counter = 0; counter < cuts.getCount(); counter++) {
                    SMS sms = new SMS();
                    sms.setId(cuts.getString(cuts.getColumnIndexOrThrow("_id")));
                    sms.setAddress(cuts.getString(cuts
                            .getColumnIndexOrThrow("address")));
                    sms.setMsg(cuts.getString(cuts.getColumnIndexOrThrow("body")));
                    sms.setReadState(cuts.getInt(cuts.getColumnIndex("read")));
                    sms.setTime(cuts.getString(cuts.getColumnIndexOrThrow("date")));
                    sms.setType(cuts.getInt(cuts.getColumnIndexOrThrow("type")));

                    messageList.add(sms);
                    cuts.moveToNext();
                }
            }
        } finally  {
            cuts.close();
        }

        return messageList;
    }
    /**
     * Returns every message in the thread in the provider's default order; deleteSmsConversation
     * uses these ids to delete the whole thread.
     */
    public static List<SMS> getSMSList(Context context, SMSConversation conversation) {
        Uri uri = Uri.parse("content://sms/");
        String[] fieldNames = { "_id", "address", "body", "read", "date", "type" };

        Cursor cuts = context.getContentResolver().query(uri, fieldNames,
                "thread_id = " + conversation.getConversation().getThread_id(), null, null);

        List<SMS> messageList = new ArrayList<>();
        // get messages
        try {
            if (cuts.moveToFirst()) {
                for (int counter = 0; counter < cuts.getCount(); counter++) {
                    SMS sms = new SMS();
                    sms.setId(cuts.getString(cuts.getColumnIndexOrThrow("_id")));
                    sms.setAddress(cuts.getString(cuts
                            .getColumnIndexOrThrow("address")));
                    sms.setMsg(cuts.getString(cuts.getColumnIndexOrThrow("body")));
                    sms.setReadState(cuts.getInt(cuts.getColumnIndex("read")));
                    sms.setTime(cuts.getString(cuts.getColumnIndexOrThrow("date")));
                    sms.setType(cuts.getInt(cuts.getColumnIndexOrThrow("type")));

                    messageList.add(sms);
                    cuts.moveToNext();
                }
            }
        } finally  {
            cuts.close();
        }

        return messageList;
    }

    private static SMS getLatestSMS(Context context, int thread_id) {
        Uri uri = Uri.parse("content://sms/");
        // Adding LIMIT 1 to the sort order makes the provider return at most the newest row of the
        // thread; an empty thread gives null.
        String sortOrder = "date DESC LIMIT 1";
        Cursor c = context.getContentResolver().query(uri, null, "thread_id = " + thread_id, null, sortOrder);
        try {
            if(c.moveToFirst()) {
                SMS sms = new SMS();
                sms.setId(c.getString(c.getColumnIndexOrThrow("_id")));
                sms.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
                sms.setMsg(c.getString(c.getColumnIndexOrThrow("body")));
                sms.setReadState(c.getInt(c.getColumnIndex("read")));
                // Type is not read here, so the returned SMS carries only id, address, body, read
                // state and time.
                sms.setTime(c.getString(c.getColumnIndexOrThrow("date")));

                return sms;
            }
        } finally {
            c.close();
        }

        return null;
    }

    /**
     * Gets a list of SMS messages directly from system.
     *
     * @return List of SMS objects
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    private static List<SMS> readSMS(Context context) {
        CursorLoader cursorLoader = new CursorLoader(context);
        Uri mSMSinboxQueryUri = Uri.parse("content://sms/");
        cursorLoader.setUri(mSMSinboxQueryUri);

        // loadInBackground runs the query on the calling thread and returns every SMS row from
        // every box.
        Cursor cursor = cursorLoader.loadInBackground();
        List<SMS> messageList = new ArrayList<>();
        // get messages
        if (cursor.moveToFirst()) { // must check the result to prevent exception
            for (int counter = 0; counter < cursor.getCount(); counter++) {
                SMS sms = new SMS();
                sms.setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                sms.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                sms.setMsg(cursor.getString(cursor.getColumnIndexOrThrow("body")));
                sms.setReadState(cursor.getInt(cursor.getColumnIndex("read")));
                sms.setTime(cursor.getString(cursor.getColumnIndexOrThrow("date")));

                messageList.add(sms);
                cursor.moveToNext();
            }
        }

        return messageList;
    }
}
