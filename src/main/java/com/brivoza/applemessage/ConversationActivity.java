/*
 * Shows the list of SMS conversation threads, with a search row always first. Each resume, search
 * change, received-message broadcast and finished delete reloads the list on a pooled background
 * task. The new rows are stored in reverse order and filtered by searchTxt. Swiping a row open
 * sets its deleting flag and swaps the new-message button for Done; the buttons come back only
 * when no row is still open. On Android M and above, onResume sends the user to DefaultMsgActivity
 * whenever this app is not the default SMS app.
 */
package com.brivoza.applemessage;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.brivoza.applemessage.adapter.ConversationAdapter;
import com.brivoza.applemessage.common.AppConst;
import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.common.AppToast;
import com.brivoza.applemessage.common.MyDevice;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.dialog.DeleteDialog;
import com.brivoza.applemessage.dialog.MsgDetailDialog;
import com.brivoza.applemessage.events.ConversationEvents;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.receiver.SmsReceiveNotifyBR;
import com.brivoza.applemessage.task.DeleteConversationTask;
import com.brivoza.applemessage.task.LoadConversationTask;
import com.brivoza.applemessage.ui.ParentActivity;
import com.brivoza.applemessage.util.AppRater;
import com.brivoza.applemessage.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends ParentActivity implements ConversationEvents, PopupMenu.OnMenuItemClickListener {

    private final String TAG = ConversationActivity.class.getSimpleName();

    private RecyclerView recycler_view;
    private ImageView ivNewMsg, ivMenu;
    private TextView tvTitle, tvDone;

    /**
     * Shared with the adapter; after each load, index 0 is the search row.
     */
    private List<SMSConversation> conversations = new ArrayList<>();
    private ConversationAdapter mAdapter;
    private Typeface fontMedium;
    /**
     * An empty value means no filtering; onSearch updates it.
     */
    private String searchTxt = "";
    /**
     * Created in initComponents during onCreate, so it already exists when onStart registers it.
     */
    private SmsReceiveNotifyBR receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        initComponents();

        AppRater.app_launched(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so new-message reloads happen only
        // while the screen is visible.
        registerReceiver(receiver, new IntentFilter(AppConst.MESSAGE_RESERVED));

    }

    @Override
    protected void onStop() {
        unregisterReceiver(receiver);
        super.onStop();
    }

    private void initComponents() {
        fontMedium = Values.getFontMedium(this);

        tvDone = findViewById(R.id.tvDone);
        tvTitle = findViewById(R.id.tvTitle);
        ivNewMsg = findViewById(R.id.ivNewMsg);
        ivMenu = findViewById(R.id.ivMenu);

        tvDone.setTypeface(fontMedium);
        tvTitle.setTypeface(fontMedium);

        recycler_view = findViewById(R.id.recycler_view);

        mAdapter = new ConversationAdapter(this, this, conversations);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClicked();
            }
        });

        // The Handler is created on the main thread here, and each received broadcast triggers a
        // full reload.
        receiver = new SmsReceiveNotifyBR(new Handler()) {
            @Override
            public void onMessageReceived(Intent intent) {
                loadConversations();
            }
        };

        ivNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewMsgClicked();
            }
        });

    }

    private void onMenuClicked() {
        // creating a pop-up menu
        PopupMenu popup = new PopupMenu(ConversationActivity.this, ivMenu);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());

        //adding click listener
        popup.setOnMenuItemClickListener(this);

        //displaying the popup
        popup.show();
    }

    private void onNewMsgClicked() {
        // Compose opens only when this app is the default SMS app; otherwise the default-app
        // screen opens instead.
        if (MyDevice.isAppleMessageIsDefaultSMSApp(this))
            startActivity(new Intent(this, ComposeSmsActivity.class));

        else
            gotoDefaultMSGActivity();
    }

    private void gotoDefaultMSGActivity() {
        startActivity(new Intent(this, DefaultMsgActivity.class));
        // Finishing means Back does not return to this list from the default-app screen.
        finish();
    }

    private void onDoneClicked() {
        // Asks the adapter's binderHelper to close the swipe layout of every row by its id,
        // including the search row.
        for (SMSConversation sms : conversations)
            mAdapter.binderHelper.closeLayout(sms.getId());

        ivNewMsg.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.opt_def_sms:
                changeDefaultSMSApp();
                break;

            case R.id.opt_about:
                gotoAbout();
                break;

            case R.id.opt_theme:
                onThemeClicked();
                break;

        }

        // Returns false for every item, handled or not.
        return false;
    }

    private void onThemeClicked() {
        // Without internet, a MsgDetailDialog with empty callbacks is shown and nothing else
        // happens.
        if (!MyDevice.isInternetOn(this)) {
            new MsgDetailDialog(this) {
                @Override
                protected void onCopy() {
                }

                @Override
                protected void onDelete() {
                }

                @Override
                protected void onShare() {
                }

            }.showDialog();
            return;
        }

        // With internet, only a loading indicator is built and shown; this method does nothing
        // else.
        new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .text(getResources().getString(R.string.loading))
                .fadeColor(Color.DKGRAY).build().show();
    }

    private void changeDefaultSMSApp() {
        if (MyDevice.isAppleMessageIsDefaultSMSApp(this)) {

            // On M and above, opens the system change-default-SMS screen; on older versions it
            // only shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setAction(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                startActivity(intent);
            } else {
                AppToast.showMsg(this, AppToast.Msg.ALREADY_DEFAULT_SMS_APP);
            }
        } else {
            gotoDefaultMSGActivity();
        }
    }

    private void gotoAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void restartApplication() {
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onResume() {
        // On M and above, a non-default app redirects and returns before loading. super.onResume
        // still runs on both paths, because Android requires it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MyDevice.isAppleMessageIsDefaultSMSApp(this)) {
                gotoDefaultMSGActivity();
                super.onResume();
                return;
            }
        }

        loadConversations();

        // APP_STATUS is set to opened here and to closed in onPause, which tracks whether this
        // screen is in the foreground.
        AppData.saveData(this, AppConst.APP_STATUS, AppConst.APP_OPENED);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with onResume, so APP_STATUS reads closed whenever this screen is not in the
        // foreground.
        AppData.saveData(this, AppConst.APP_STATUS, AppConst.APP_CLOSED);
        super.onPause();
    }

    @Override
    public void onSearch(String txt) {
        // Stores the query and reloads; the filtering itself happens when the load completes.
        searchTxt = txt;
        loadConversations();
    }

    @Override
    public void onMessageClicked(int pos) {
        // pos counts the search row, so the first real conversation is at 1. The selection is
        // saved to prefs and also passed as an intent extra.
        SMSConversation selectedConversation = conversations.get(pos);
        PrefsUtil.saveSelectedSMSCon(selectedConversation);

        Intent i = new Intent(this, MessageActivity.class);
        i.putExtra(AppConst.SELECTED_CONVERSATION, selectedConversation);
        startActivity(i);
    }

    @Override
    public void onCall(int pos) {
        // Opens the dialer with a tel: URI only if CALL_PHONE is granted; otherwise it shows a
        // toast and closes all rows.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", conversations.get(pos).getAddress(), null));
            startActivity(intent);
        } else {
            AppToast.showMsg(this, AppToast.Msg.CALL_PHONE_DENIED);
            onDoneClicked();
        }
    }

    private void loadConversations() {
        // The pooled executor lets loads run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        new LoadConversationTask(this) {
            @Override
            protected void onPostExecute(List<SMSConversation> conversationList) {
                super.onPostExecute(conversationList);

                conversations.clear();
                // Position 0 always holds the search row ahead of the real rows and is never
                // filtered out, so real conversations start at position 1.
                conversations.add(new SMSConversation(SMSConversation.SEARCH));
                // Walks the result backwards, so a load of [A, B, C] becomes [search, C, B, A].
                // With a query, only rows whose contact name contains it, ignoring case, are kept.
                for (int i = conversationList.size(); i > 0; i--) {
                    SMSConversation conversation = conversationList.get(i - 1);

                    if (searchTxt.isEmpty())
                        conversations.add(conversation);
                    else {
                        if (conversation.getContactName().toLowerCase().contains(searchTxt.toLowerCase()))
                            conversations.add(conversation);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDelete(int pos) {
        // Deleting is offered only to the default SMS app, since only that app may write to the
        // SMS provider.
        if (MyDevice.isAppleMessageIsDefaultSMSApp(this)) {
            SMSConversation selected = conversations.get(pos);
            new DeleteDialog(this) {
                @Override
                protected void onOkClicked() {
                    // The conversation is taken when the dialog opens, so a reload meanwhile
                    // cannot put another row at pos.
                    deleteSmsConversation(selected);
                    dismiss();
                }

                @Override
                protected void onCancelClicked() {
                    // Cancel restores the buttons, clears the row's deleting flag and then closes
                    // every open row.
                    ivNewMsg.setVisibility(View.VISIBLE);
                    tvDone.setVisibility(View.INVISIBLE);

                    SMSConversation conversation = conversations.get(pos);
                    conversation.setDeleting(false);
                    conversations.set(pos, conversation);
                    onDoneClicked();
                }
            }.showDialog();
        } else startActivity(new Intent(this, DefaultMsgActivity.class));
    }

    private void deleteSmsConversation(SMSConversation conversation) {
        // Reloads the list once the background delete completes.
        new DeleteConversationTask(this, conversation) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                loadConversations();
            }
        }.execute();
    }

    @Override
    public void onConversationOpened(int pos) {
        // Opening a row swaps the new-message button for Done and marks the row as deleting.
        ivNewMsg.setVisibility(View.INVISIBLE);
        tvDone.setVisibility(View.VISIBLE);

        SMSConversation conversation = conversations.get(pos);
        conversation.setDeleting(true);
        conversations.set(pos, conversation);
    }

    @Override
    public void onConversationClosed(int pos) {
        SMSConversation conversation = conversations.get(pos);
        conversation.setDeleting(false);
        conversations.set(pos, conversation);

        // The buttons are restored only once no row is still marked as deleting.
        if (!isAnyItemDeleting()) {
            ivNewMsg.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isAnyItemDeleting() {
        // Scans every row, including the search row, and stops at the first one marked as
        // deleting.
        for (SMSConversation conversation : conversations)
            if (conversation.isDeleting())
                return true;

        return false;
    }

}
