/*
 * Shows one SMS conversation, chosen earlier and read from PrefsUtil, and lets the user send,
 * copy, share, delete and call. Messages are loaded by LoadMessagesTask on a thread pool into
 * smsList, which the adapter displays in reverse order so the newest entries sit at the bottom.
 * Sending inserts a temporary "sending" entry at the top and hands the text to SMSControl.
 * Receivers registered between onStart and onStop reload the list when a send result arrives and
 * show a toast on delivery. The title shows a cached contact name, or the raw address while a
 * background lookup resolves and caches the name.
 */
package com.brivoza.applemessage;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.adapter.MessageAdapter;
import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.common.AppConst;
import com.brivoza.applemessage.common.AppData;
import com.brivoza.applemessage.common.AppToast;
import com.brivoza.applemessage.common.MyDevice;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.control.ContactControl;
import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.dialog.DeleteDialog;
import com.brivoza.applemessage.dialog.MsgDetailDialog;
import com.brivoza.applemessage.events.MessageEvents;
import com.brivoza.applemessage.modal.SMS;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.receiver.SmsDeliverBR;
import com.brivoza.applemessage.receiver.SmsSendBR;
import com.brivoza.applemessage.task.LoadMessagesTask;
import com.brivoza.applemessage.ui.ParentActivity;
import com.brivoza.applemessage.util.PrefsUtil;
import com.github.mmin18.widget.RealtimeBlurView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends ParentActivity implements MessageEvents {

    private final String TAG = "MessageActivity";
    private RecyclerView recycler_view;
    private ConstraintLayout
            rootLayout, layoutToolbar,
            bottom_layout;
    private LinearLayout layoutMoreInfo, layoutCall;
    private ImageView ivBack, ivNext, ivSend, ivCam;
    private TextView tvTitle, tvBack;
    private EditText etMsg;
    private SMSConversation selectedConversation;
    private MessageAdapter mAdapter;
    /**
     * The code changes this list in place (clear, then add) and then notifies the adapter, which
     * was built with this same list instance; the adapter's positions index straight into it.
     */
    private List<SMS> smsList = new ArrayList<>();
    /**
     * True while the extra-info row is hidden; each toolbar tap flips it and swaps the arrow icon.
     */
    private boolean toolbarCollapced = true;
    private SmsSendBR smsSendBR;
    private SmsDeliverBR smsDeliverBR;
    private Handler mHandler;
    private Typeface fontMedium, fontRegular;
    private RealtimeBlurView realtimeBlurView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        updateWindowTheme();
        super.onCreate(savedInstanceState);
        int theme = PrefsUtil.getTheme();
        // Picks the layout from the stored theme; both layouts must contain every view id looked
        // up in initComponents.
        if (theme == Theme.THEME_LIGHT)
            setContentView(R.layout.activity_new_msg_white_theme);
        else if (theme == Theme.THEME_DARK)
            setContentView(R.layout.activity_new_msg_black_theme);

        // Created on the main thread, so it can post the contact name found on the worker thread
        // back to the title view.
        mHandler = new Handler();
        changeStatusBarColor(getColorFromId(R.color.transparent_toolbar));
        overridePendingTransition(R.anim.start_left, R.anim.end_right);
        initComponents();
    }

    private void initComponents() {
        selectedConversation = PrefsUtil.getSelectedSMSCon();
        fontMedium = Values.getFontMedium(this);
        fontRegular = Values.getFontRegular(this);

        recycler_view = findViewById(R.id.recycler_view);

        mAdapter = new MessageAdapter(this, this, smsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout draws index 0 at the bottom, so addSmsToTop's insert at index 0 appears
        // just above the input bar.
        mLayoutManager.setReverseLayout(true);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);

        rootLayout = findViewById(R.id.rootLayout);
        layoutToolbar = findViewById(R.id.layoutToolbar);
        layoutMoreInfo = findViewById(R.id.layoutMoreInfo);
        layoutCall = findViewById(R.id.layoutCall);
        bottom_layout = findViewById(R.id.bottom_layout);
        ivBack = findViewById(R.id.ivBack);
        etMsg = findViewById(R.id.etMsg);
        tvTitle = findViewById(R.id.tvTitle);
        ivSend = findViewById(R.id.ivSend);
        ivCam = findViewById(R.id.ivCam);
        tvBack = findViewById(R.id.tvBack);
        ivNext = findViewById(R.id.ivNext);
        realtimeBlurView = findViewById(R.id.realtimeBlurView);

        ivCam.setVisibility(View.GONE);
        layoutMoreInfo.setVisibility(View.GONE);
        tvTitle.setTypeface(fontMedium);
        etMsg.setTypeface(fontRegular);

        // The contact-name cache is keyed by the conversation's thread id. On a miss the address
        // is shown at once, and the lookup runs on a plain thread because the contact query is
        // kept off the UI thread.
        String contactName = MyApp.getInstance().getRecentContact(selectedConversation.getConversation().getThread_id());
        if (!TextUtils.isEmpty(contactName)) {
            tvTitle.setText(contactName);
        } else {
            tvTitle.setText(selectedConversation.getAddress());

            new Thread() {
                @Override
                public void run() {
                    final String name = ContactControl.getContactName(MessageActivity.this, selectedConversation.getAddress());
                    MyApp.getInstance().putRecentContact(selectedConversation.getConversation().getThread_id(), name);
                    mHandler.post(() -> tvTitle.setText(name));
                }
            }.start();
        }

        layoutCall.setOnClickListener(v -> onCallClicked());

        ivBack.setOnClickListener(v -> {
            MyDevice.hideSoftKeyboard(MessageActivity.this, etMsg);
            onBackPressed();
        });

        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = s.toString();
                // Any non-empty text enables sending, including text that is only spaces.
                if (!msg.isEmpty()) {
                    // show send button
                    setEnableSend(true);
                } else {
                    //hide send button
                    setEnableSend(false);
                }
            }
        });

        layoutToolbar.setOnClickListener(v -> {
            if (toolbarCollapced) {
                layoutMoreInfo.setVisibility(View.VISIBLE);
                ivNext.setImageResource(R.mipmap.ic_down);
            } else {
                layoutMoreInfo.setVisibility(View.GONE);
                ivNext.setImageResource(R.mipmap.ic_next);
            }

            toolbarCollapced = !toolbarCollapced;
        });

        ivSend.setOnClickListener(v -> {
            msgSendClicked();
        });


        // The list is reloaded on every send result, whatever the resultCode, so the temporary
        // "sending" entry is replaced by whatever LoadMessagesTask returns.
        smsSendBR = new SmsSendBR() {
            @Override
            protected void onSmsSendResult(int resultCode) {
                loadSMSList();
            }
        };

        smsDeliverBR = new SmsDeliverBR() {
            @Override
            protected void smsDelivered() {
                AppToast.showMsg(MessageActivity.this, AppToast.Msg.DELIVERED);
            }
        };

        // The input bar is hidden unless MyDevice.isAppleMessageIsDefaultSMSApp returns true, so
        // sending is only offered to the default SMS app.
        if (!MyDevice.isAppleMessageIsDefaultSMSApp(this))
            bottom_layout.setVisibility(View.GONE);

        // The load runs asynchronously, while the unread marking below runs synchronously on the
        // main thread; send starts disabled because the box is empty.
        loadSMSList();
        setEnableSend(false);
        markUnreadSMS();
        updateTheme();
    }

    /**
     * Only the light and dark themes change the status bar; any other value keeps the transparent
     * toolbar colour set in onCreate.
     */
    private void updateTheme() {
        int theme = PrefsUtil.getTheme();
        int colorBlack = ContextCompat.getColor(this, R.color.black);
        int colorWhite = ContextCompat.getColor(this, R.color.white);
        if (theme == Theme.THEME_LIGHT) {
            changeStatusBarColor(colorWhite);
        } else if (theme == Theme.THEME_DARK) {
            changeStatusBarColor(colorBlack);
        }
    }

    @Override
    protected void onMsgReceived() {
        String address = PrefsUtil.getAddress();
        String msg = PrefsUtil.getMsgBody();

        loadSMSList();
        SMSControl.markSmsAsRead(this, address, msg);
    }

    private void onCallClicked() {
        // Opens the dialer with the conversation address as a tel: URI; if CALL_PHONE is not
        // granted, a toast is shown instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", selectedConversation.getAddress(), null));
            startActivity(intent);
        } else {
            AppToast.showMsg(this, AppToast.Msg.CALL_PHONE_DENIED);
        }
    }

    private void markUnreadSMS() {
        // Each unread message in this conversation is marked read by matching its address and body
        // text.
        List<SMS> unreadSMSList = SMSControl.getUnreadSMSList(this, selectedConversation);
        for (SMS sms : unreadSMSList) {
            Log.i(TAG, sms.toString());
            SMSControl.markSmsAsRead(this, sms.getAddress(), sms.getMsg());
        }
    }

    private void msgSendClicked() {
        String address = selectedConversation.getAddress();
        // A null or empty address cannot be sent to, so the method stops before the input is
        // cleared.
        if (address == null || address.isEmpty()) {
            MyDevice.showToast(this, "Unable to send sms to this number.");
            return;
        }

        String msg = etMsg.getText().toString();
        // Clearing the box fires afterTextChanged, which already disables send; the explicit call
        // below keeps the button disabled whatever the listener does.
        etMsg.setText("");

        // A temporary entry, flagged as sending and stamped with the current epoch milliseconds as
        // a string, shows the message immediately; a reload after the send result replaces it.
        SMS newMsg = new SMS(Telephony.Sms.MESSAGE_TYPE_SENT);
        newMsg.setSending(true);
        newMsg.setAddress(address);
        newMsg.setMsg(msg);
        newMsg.setTime(String.valueOf(new Date().getTime()));
        addSmsToTop(newMsg);
        setEnableSend(false);

        SMSControl.sendSMS(this, address, msg, Telephony.Sms.MESSAGE_TYPE_SENT);
    }

    /**
     * Builds a new ordering and copies it back into smsList, so the adapter's list instance is
     * kept. Example: [b, a] plus c becomes [c, b, a], and c is drawn at the bottom.
     */
    private void addSmsToTop(SMS sms) {
        List<SMS> newList = new ArrayList<>();
        newList.add(sms);
        for (SMS s : smsList) newList.add(s);
        smsList.clear();
        for (SMS s : newList) smsList.add(s);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Enabled and clickable are both switched, so a disabled button ignores taps; the green arrow
     * marks the enabled state.
     */
    private void setEnableSend(boolean show) {
        ivSend.setEnabled(show);
        ivSend.setClickable(show);

        if (show)
            ivSend.setImageResource(R.drawable.up_arrow_green);
        else
            ivSend.setImageResource(R.drawable.up_arrow);
    }

    @Override
    public void onLongPress(int position) {
        // The position comes from the adapter and indexes smsList directly; the message is
        // captured as final so the dialog callbacks still see it after the list reloads.
        final SMS sms = smsList.get(position);
        MsgDetailDialog msgDetailDialog = new MsgDetailDialog(this) {
            @Override
            protected void onCopy() {
                MessageActivity.this.copyTextToClipboard(sms.getMsg());
                dismiss();
            }

            @Override
            protected void onShare() {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sms.getMsg());
                sendIntent.setType("text/plain");
                MessageActivity.this.startActivity(sendIntent);
                dismiss();
            }

            @Override
            protected void onDelete() {
                // Deleting needs the default SMS app; otherwise the user is sent to
                // DefaultMsgActivity and this screen finishes.
                if (!MyDevice.isAppleMessageIsDefaultSMSApp(MessageActivity.this)) {
                    MessageActivity.this.gotoDefaultMSGActivity();
                    return;
                }

                String msg = MessageActivity.this.getResources().getString(R.string.msg_del_conf);

                DeleteDialog deleteDialog = new DeleteDialog(MessageActivity.this, msg) {
                    @Override
                    protected void onCancelClicked() {
                        // Keeps the confirmation dialog on screen when Cancel is pressed.
                        show();
                    }

                    @Override
                    protected void onOkClicked() {
                        // On OK the message is deleted, the list is reloaded, and both the
                        // confirmation and the detail dialog are dismissed.
                        SMSControl.deleteSms(MessageActivity.this, sms);
                        MessageActivity.this.loadSMSList();
                        dismiss();
                        dismissMsgDetailDialog();
                    }
                };

                deleteDialog.showDialog();
                // The detail dialog is only hidden while the confirmation is open, so that OK can
                // still dismiss it through dismissMsgDetailDialog.
                hide();
            }

            // Lets the nested DeleteDialog close this detail dialog, because an unqualified
            // dismiss() inside it resolves to the DeleteDialog's own method.
            private void dismissMsgDetailDialog() {
                dismiss();
            }
        };
        msgDetailDialog.showDialog();
    }

    private void copyTextToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(AppConst.CLIPBOARD_LABEL, text);
        clipboard.setPrimaryClip(clip);
        AppToast.showMsg(this, AppToast.Msg.MSG_COPIED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop so that each registration is matched; results
        // that arrive while the screen is stopped are missed, and the reload in onResume catches
        // up.
        registerReceiver(smsSendBR, new IntentFilter(AppConst.MESSAGE_SEND));
        registerReceiver(smsDeliverBR, new IntentFilter(AppConst.MESSAGE_DELIVERED));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(smsSendBR);
        unregisterReceiver(smsDeliverBR);
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Records under APP_STATUS whether this screen is in the foreground. onPause writes the
        // closed value.
        AppData.saveData(this, AppConst.APP_STATUS, AppConst.APP_OPENED);
        super.onResume();
        // Reloads every time the screen returns, picking up changes made while it was in the
        // background.
        loadSMSList();
    }

    @Override
    protected void onPause() {
        AppData.saveData(this, AppConst.APP_STATUS, AppConst.APP_CLOSED);
        super.onPause();
    }

    private void loadSMSList() {
        // Each call starts a new task; onPostExecute runs on the main thread and replaces the
        // whole list content before notifying the adapter.
        new LoadMessagesTask(MessageActivity.this, selectedConversation) {
            @Override
            protected void onPostExecute(List<SMS> smsList) {
                super.onPostExecute(smsList);
                MessageActivity.this.smsList.clear();
                MessageActivity.this.smsList.addAll(smsList);
                mAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void gotoDefaultMSGActivity() {
        Intent intent = new Intent(this, DefaultMsgActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Hides the keyboard before the activity finishes, so it does not stay open over the
        // previous screen.
        MyDevice.hideSoftKeyboard(this, etMsg);

        super.onBackPressed();
        // Set after super.onBackPressed has finished the activity, so it overrides the closing
        // transition.
        overridePendingTransition(R.anim.start_1, R.anim.end_1);
    }
}
