/*
 * Fetches the contacts through ContactControl.getAllContacts on a background thread and returns
 * the list, which AsyncTask hands to onPostExecute on the main thread for an overriding subclass
 * to use.
 */
package com.brivoza.applemessage.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brivoza.applemessage.control.ContactControl;
import com.brivoza.applemessage.modal.Contact;

import java.util.List;

public class LoadContactTask extends AsyncTask<Void, Void, List<Contact>> {
    private final String TAG = "LoadContactTask";
    private Context context;

    public LoadContactTask(Context context) {
        this.context = context;

    }

    @Override
    protected List<Contact> doInBackground(Void... activities) {
        return ContactControl.getAllContacts(context);
    }

}
