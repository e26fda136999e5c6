/*
 * Deletes one SMS conversation off the main thread by passing the stored context and conversation
 * to SMSControl.deleteSmsConversation. It returns no result, so a caller learns of completion only
 * through onPostExecute, which receives null.
 */
package com.brivoza.applemessage.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.modal.SMSConversation;

public class DeleteConversationTask extends AsyncTask<Void, Void, Void> {

    private final String TAG = "DeleteConversationTask";
    private Context context;
    private SMSConversation conversation;

    public DeleteConversationTask(Context context, SMSConversation conversation) {
        this.context = context;
        this.conversation = conversation;

    }

    @Override
    protected Void doInBackground(Void... activities) {

        SMSControl.deleteSmsConversation(context, conversation);


        return null;
    }
}
