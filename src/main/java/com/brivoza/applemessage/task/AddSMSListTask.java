/*
 * Writes a list of SMS objects to the local database on a background thread through
 * DBAccessManager.addSMSList. The class is abstract, so it is used through a subclass, and the
 * context and list passed in are held until doInBackground runs.
 */
package com.brivoza.applemessage.task;

import android.content.Context;
import android.os.AsyncTask;

import com.brivoza.applemessage.db.DBAccessManager;
import com.brivoza.applemessage.modal.SMS;

import java.util.List;

public abstract class AddSMSListTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private final String TAG = getClass().getSimpleName();
    private List<SMS> smsList;

    public AddSMSListTask(Context context, List<SMS> smsList) {
        this.context = context;
        this.smsList = smsList;
    }

    @Override
    protected Void doInBackground(Void... activities) {
        DBAccessManager dbAccessManager = new DBAccessManager(context);
        dbAccessManager.addSMSList(smsList);
        return null;
    }
}
