/*
 * Loads the conversation list through SMSControl.getConversations on a background thread, and the
 * returned list reaches onPostExecute on the main thread, so a subclass overriding that method
 * receives the conversations.
 */
package com.brivoza.applemessage.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.modal.SMSConversation;

import java.util.List;

public class LoadConversationTask extends AsyncTask<Void, Void, List<SMSConversation>> {
    private final String TAG = "LoadConversationTask";
    private Context context;
    public LoadConversationTask(Context context) {
        this.context = context;

    }

    @Override
    protected List<SMSConversation> doInBackground(Void... activities) {
        return SMSControl.getConversations(context);
    }
}
