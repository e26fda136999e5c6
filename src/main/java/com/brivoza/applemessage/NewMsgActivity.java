/*
 * Shows one SMS conversation, the one PrefsUtil reports as selected, and lets the user reply to
 * it. onCreate binds the views, titles the screen with the contact name for the conversation's
 * address, fills a bottom-up list from LoadMessagesTask, marks unread messages read on a worker
 * thread and applies the stored light or dark colours. smsList is shared by reference with the
 * adapter, so each load clears and refills it on the main thread and then notifies. The
 * incoming-message receiver is registered in onStart and unregistered in onStop, so new messages
 * reload the list only while the screen is started.
 */
package com.brivoza.applemessage;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.adapter.MessageAdapterNew;
import com.brivoza.applemessage.common.AppConst;
import com.brivoza.applemessage.control.ContactControl;
import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.events.MessageEvents;
import com.brivoza.applemessage.modal.SMS;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.receiver.SmsDeliverBR;
import com.brivoza.applemessage.receiver.SmsReceiveNotifyBR;
import com.brivoza.applemessage.receiver.SmsSendBR;
import com.brivoza.applemessage.task.LoadMessagesTask;
import com.brivoza.applemessage.ui.ParentActivity;
import com.brivoza.applemessage.util.PrefsUtil;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

public class NewMsgActivity extends ParentActivity implements MessageEvents {

    private final String TAG= NewMsgActivity.class.getSimpleName();
    private MaterialTextView tvTitle;
    private ImageView ivBack;
    private RecyclerView recycler_view;
    private ConstraintLayout bottomLeftContent,bottom_layout;
    private EditText etMsg;
    private ImageView ivSend;
    private Handler mHandler;
    private SMSConversation smsCon;
    private MessageAdapterNew adapter;
    /**
     * Handed to MessageAdapterNew as its data, so it must stay the same object: loads change its
     * contents instead of replacing it.
     */
    private List<SMS> smsList= new ArrayList<>();
    private SmsReceiveNotifyBR smsReceiveNotifyBR;
    private SmsSendBR smsSendBR;
    private SmsDeliverBR smsDeliverBR;
    private ConstraintLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        updateWindowTheme();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_msg_white_theme);
        changeStatusBarColor(getColorFromId(R.color.transparent_toolbar));

        overridePendingTransition(R.anim.start_left, R.anim.end_right);

        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        recycler_view = findViewById(R.id.recycler_view);
        bottomLeftContent = findViewById(R.id.bottomLeftContent);
        bottom_layout = findViewById(R.id.bottom_layout);
        etMsg = findViewById(R.id.etMsg);
        ivSend = findViewById(R.id.ivSend);

        mHandler = new Handler();
        // The conversation comes from preferences, not from the Intent; its address names the
        // contact in the title and is the destination for every reply.
        smsCon = PrefsUtil.getSelectedSMSCon();
        rootLayout= findViewById(R.id.rootLayout);

        String name = ContactControl.getContactName(this, smsCon.getAddress());
        tvTitle.setText(name);

        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
        bottomLeftContent.setVisibility(View.GONE);

        adapter = new MessageAdapterNew(this, this, smsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // With a reversed layout, position 0 sits at the bottom: if the task returns messages A,
        // B, C in that order, A is drawn lowest and C at the top.
        layoutManager.setReverseLayout(true);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(adapter);

        // Each notification reloads the whole conversation, then marks the one message read by
        // matching the number and text taken from the Intent extras.
        smsReceiveNotifyBR= new SmsReceiveNotifyBR(new Handler()) {
            @Override
            public void onMessageReceived(Intent intent) {
                String phno= intent.getStringExtra(AppConst.NUMBER);
                String msg= intent.getStringExtra(AppConst.MESSAGE);
                loadConversation();
                SMSControl.markSmsAsRead(NewMsgActivity.this,phno,msg);
            }
        };
        smsSendBR= new SmsSendBR() {
            @Override
            protected void onSmsSendResult(int code) {
            }
        };
        smsDeliverBR= new SmsDeliverBR() {
            @Override
            protected void smsDelivered() {
            }
        };

        // The load and markAsRead run on separate threads with no ordering between them.
        loadConversation();

        markAsRead();
        ui();

        updateTheme();
    }

    private void updateTheme() {
        // The stored theme is applied here, so the changed flag is cleared.
        PrefsUtil.setThemeChanged(false);
        int theme= PrefsUtil.getTheme();

        int black= ContextCompat.getColor(this, R.color.black);
        int white= ContextCompat.getColor(this, R.color.white);

        // Only the light and dark values set colours; any other stored value leaves the layout's
        // own background and status bar as they are.
        if(theme== Theme.THEME_LIGHT) {
            rootLayout.setBackgroundColor(white);
            changeStatusBarColor(white);

        }else if(theme== Theme.THEME_DARK) {
            rootLayout.setBackgroundColor(black);
            changeStatusBarColor(black);
        }
    }

    private void markAsRead() {

        // The unread query and every update run off the main thread; the loop issues one
        // markSmsAsRead per unread SMS, matched by address and text.
        new Thread(() -> {
            List<SMS> unreadSMSList= SMSControl.getUnreadSMSList(NewMsgActivity.this,smsCon);
            for(SMS obj: unreadSMSList) {
                SMSControl.markSmsAsRead(NewMsgActivity.this,obj.getAddress(), obj.getMsg());
            }

        }).start();
    }

    private void loadConversation() {

        // onPostExecute runs on the main thread, so clearing and refilling the shared list there
        // keeps it in step with the adapter's reads.
        LoadMessagesTask task= new LoadMessagesTask(NewMsgActivity.this,smsCon) {
            @Override
            protected void onPostExecute(List<SMS> smsList) {
                super.onPostExecute(smsList);
                NewMsgActivity.this.smsList.clear();
                NewMsgActivity.this.smsList.addAll(smsList);
                adapter.notifyDataSetChanged();
            }
        };
        // The thread-pool executor lets loads overlap; if two are pending, whichever finishes last
        // decides what is shown.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void ui() {

        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached while it runs, so nothing done inside can fire it again.
                etMsg.removeTextChangedListener(this);
                // An empty box shows the plain arrow, any text shows the green one.
                if(TextUtils.isEmpty(etMsg.getText().toString())) {
                    ivSend.setImageResource(R.drawable.up_arrow);
                } else {
                    ivSend.setImageResource(R.drawable.up_arrow_green);
                }
                etMsg.addTextChangedListener(this);
            }
        });

        // A tap sends the typed text to this conversation's address, clears the box and reloads.
        ivSend.setOnClickListener(v -> {
            String msg= etMsg.getText().toString();
            // Empty text sends nothing; the box is cleared before sending and the list is reloaded
            // afterwards.
            if(msg.isEmpty()) return;
            etMsg.setText("");
            SMSControl.sendSMS(NewMsgActivity.this, smsCon.getAddress(), msg, Telephony.Sms.MESSAGE_TYPE_SENT);
            loadConversation();
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; unregistering a receiver that is not registered
        // throws, so the two calls must stay matched.
        registerReceiver(smsReceiveNotifyBR, new IntentFilter(AppConst.MESSAGE_RESERVED));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(smsReceiveNotifyBR);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set after super.onBackPressed, which starts finishing the
        // activity.
        overridePendingTransition(R.anim.start_1, R.anim.end_1);

    }

    @Override
    public void onLongPress(int position) {

    }
}
