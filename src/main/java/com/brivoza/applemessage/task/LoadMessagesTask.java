/*
 * Builds the list a conversation screen shows by fetching the conversation's messages through
 * SMSControl.getSMSList and interleaving type 3 separator items that carry a clock time and a
 * relative date. A separator goes before a message whenever its calendar day differs from the
 * previous message's day, another follows the last message, and a type 4 item closes the list.
 * Message times are parsed as epoch milliseconds from SMS.getTime.
 */
package com.brivoza.applemessage.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.modal.SMS;
import com.brivoza.applemessage.modal.SMSConversation;
import com.github.marlonlom.utilities.timeago.TimeAgo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LoadMessagesTask extends AsyncTask<Void, Void, List<SMS>> {

    private final String TAG = "LoadMessagesTask";
    private Context context;
    private SMSConversation selectedConversation;
    private Calendar currentCal;

    public LoadMessagesTask(Context context, SMSConversation conversation) {

        this.context = context;
        this.selectedConversation = conversation;

        // Today is fixed when the task is constructed, not when it runs, and it is the day the
        // first message is compared against, so a first message from today gets no leading
        // separator.
        currentCal = Calendar.getInstance();
        currentCal.setTime(new Date());

    }

    @Override
    protected List<SMS> doInBackground(Void... activities) {
        List<SMS> smsList = SMSControl.getSMSList(context, selectedConversation);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

        List<SMS> smsListArranged = new ArrayList<>();

        String smsDate;
        String currentDate = dateFormat.format(currentCal.getTime());
        String smsTime;
        long currentTime = currentCal.getTimeInMillis();
        long smsTimeInMill = 0;


        for (int i = 0; i < smsList.size(); i++) {
            SMS sms = smsList.get(i);

            // This parse sits outside any try, so a non-numeric time string throws out of
            // doInBackground. Day keys use the default time zone, so two messages on the same
            // local day give equal strings.
            smsDate = dateFormat.format(new Date(Long.parseLong(sms.getTime())));

            // Example: messages from yesterday at 09:00 and 10:00, then today at 08:00, yield
            // separator, message, message, separator, message, trailing separator, search item.
            if (!currentDate.equals(smsDate)) {

                /**
                 *
                 * Show time of the message
                 * like 4:00 AM, 02:50 PM etc
                 *
                 */

                Calendar smsCal = Calendar.getInstance();
                smsCal.setTimeInMillis(Long.parseLong(sms.getTime()));

                smsTime = timeFormat.format(smsCal.getTime());

                // type 3: time separator item
                SMS smsTimeSeparator = new SMS(3);
                smsTimeSeparator.setSeparateTimeString(smsTime);


                /**
                 *
                 * Show relative time string
                 * like Yesterday, 25 days ago etc
                 */

                try {
                    String relativeTime = TimeAgo.using(Long.parseLong(sms.getTime()));

                    if (!TextUtils.isEmpty(relativeTime)) {
                        // Only the first character is upper-cased, and a one-character string is
                        // left as it is.
                        if (relativeTime.length() >= 2) {
                            relativeTime = relativeTime.substring(0, 1).toUpperCase() + relativeTime.substring(1);
                        }
                    }
                    smsTimeSeparator.setSeparateDateString(relativeTime);
                } catch (Exception e) {
                    Log.e(TAG, "Invalid time: " + e);
                }


                smsListArranged.add(smsTimeSeparator);
            }


            /*
             =============
             *  Get time from current sms
             ================
             */
            smsTimeInMill = Long.parseLong(sms.getTime());


            smsListArranged.add(sms);

            /*
            =============
            *  Show separate time separator after last smsList item
            ================
             */
            if (smsList.size() == (i + 1)) {

                Calendar smsCal = Calendar.getInstance();
                smsCal.setTimeInMillis(smsTimeInMill);

                smsTime = timeFormat.format(smsCal.getTime());

                SMS smsTimeSeparator = new SMS(3);
                smsTimeSeparator.setSeparateTimeString(smsTime);

                try {
                    String relativeTime = TimeAgo.using(Long.parseLong(sms.getTime()));

                    if (!TextUtils.isEmpty(relativeTime)) {
                        if (relativeTime.length() >= 2) {
                            relativeTime = relativeTime.substring(0, 1).toUpperCase() + relativeTime.substring(1);
                        }
                    }
                    smsTimeSeparator.setSeparateDateString(relativeTime);
                } catch (Exception e) {
                    Log.e(TAG, "Invalid time: " + e);
                }

                smsListArranged.add(smsTimeSeparator);
            }

            // Later messages are compared with this day, not with today.
            currentDate = smsDate;

        }
        // type 4: search item at the end of the list
        SMS sSMS = new SMS();
        sSMS.setType(4);
        smsListArranged.add(sSMS);
        return smsListArranged;
    }
}
