/*
 * Provides a screen for writing one SMS text and sending it to several recipients at once. Each
 * recipient becomes a chip in the flow layout, and selContacts maps the chip's generated view id
 * to its number. Numbers arrive from the system contact picker, from a dropdown suggestion, from
 * typed text when the field loses focus, or from the launching intent's data URI. Text typed in
 * the recipient field filters contactList out of the full copy in backupContactList. A send sends
 * the body to every chip, shows a toast, clears the state and finishes the activity.
 */
package com.brivoza.applemessage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.brivoza.applemessage.adapter.ContactBaseAdapter;
import com.brivoza.applemessage.common.AppToast;
import com.brivoza.applemessage.common.MyDevice;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.control.ContactControl;
import com.brivoza.applemessage.control.SMSControl;
import com.brivoza.applemessage.events.ContactOverflowEvents;
import com.brivoza.applemessage.flowlayout.FlowLayout;
import com.brivoza.applemessage.modal.Contact;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.task.LoadContactTask;
import com.brivoza.applemessage.ui.ParentActivity;
import com.brivoza.applemessage.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComposeSmsActivity extends ParentActivity implements ContactOverflowEvents {

    private final String TAG = ComposeSmsActivity.class.getSimpleName();

    /**
     * Request code that onActivityResult checks so it handles only results from the contact picker
     * opened by ivAdd.
     */
    private final int PICK_CONTACT_REQUEST = 23;
    private ImageView ivSend, ivCam, ivAdd;
    private TextView tvTitle, tvCancel;
    private AutoCompleteTextView etRecipients;
    private EditText etMsg;

    private Typeface fontRegular, fontMedium;
    private FlowLayout flowLayout;

    /**
     * Duplicates are rejected in addNumber by value, so a number maps to at most one chip; a
     * chip's close button removes its entry by key.
     */
    Map<Integer, String> selContacts = new HashMap<>();//chip id with no
    /**
     * Holds every loaded contact and is never filtered, so each new query filters the full set
     * again.
     */
    private ArrayList<Contact> backupContactList = new ArrayList<>();//for searching
    /**
     * The adapter's list, rebuilt from backupContactList on each filter pass.
     */
    private ArrayList<Contact> contactList = new ArrayList<>();

    /**
     * Built over contactList and notified after each change to that list.
     */
    private ContactBaseAdapter contactAdapter;
    private ConstraintLayout rootLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        updateWindowTheme();
        super.onCreate(savedInstanceState);

        // The stored theme picks which layout variant to inflate, so both layouts must provide
        // every id that initComponents looks up.
        int theme = PrefsUtil.getTheme();

        if (theme == Theme.THEME_LIGHT) {
            setContentView(R.layout.activity_compose_sms_white);

        } else if (theme == Theme.THEME_DARK) {
            setContentView(R.layout.activity_compose_sms_black);

        }

        // Sets a transparent status bar for now; updateTheme at the end of initComponents replaces
        // it with the theme colour.
        changeStatusBarColor(getColorFromId(R.color.transparent_toolbar));
        overridePendingTransition(R.anim.start_left, R.anim.end_right);

        initComponents();
    }

    private void initComponents() {
        rootLayout = findViewById(R.id.rootLayout);
        ivSend = findViewById(R.id.ivSend);
        ivCam = findViewById(R.id.ivCam);
        tvTitle = findViewById(R.id.tvTitle);
        tvCancel = findViewById(R.id.tvCancel);
        ivAdd = findViewById(R.id.ivAdd);
        etRecipients = findViewById(R.id.etRecipients);
        etMsg = findViewById(R.id.etMsg);

        fontRegular = Values.getFontRegular(this);
        fontMedium = Values.getFontMedium(this);

        // The camera button is hidden on this screen.
        ivCam.setVisibility(View.GONE);
        tvTitle.setTypeface(fontRegular);
        tvCancel.setTypeface(fontRegular);
        etRecipients.setTypeface(fontRegular);
        etMsg.setTypeface(fontRegular);

        flowLayout = findViewById(R.id.flowLayout);

        contactAdapter = new ContactBaseAdapter(this, this, contactList);
        etRecipients.setAdapter(contactAdapter);

        //load all contacts
        new LoadContactTask(this) {
            @Override
            protected void onPostExecute(List<Contact> result) {
                super.onPostExecute(result);

                for (Contact contact : result) {
                    backupContactList.add(contact);
                    contactList.add(contact);

                }

                contactAdapter.notifyDataSetChanged();
            }
        }.execute();
        // When the field loses focus, any leftover text becomes a chip and the field is cleared.
        // For example, typing "5551234" and then tapping the message box adds a chip for 5551234.
        etRecipients.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !TextUtils.isEmpty(etRecipients.getText())) {
                addNumber(etRecipients.getText().toString());
                etRecipients.setText("");
            }
        });
        etRecipients.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters only from two characters up, using a case-insensitive substring match on
                // the name, so "an" matches both "Dana" and "Andrew". With fewer characters,
                // contactList keeps the result of the last filter.
                if (editable.toString().length() >= 2) {
                    contactList.clear();
                    for (Contact contact : backupContactList) {
                        if (contact.getName().toLowerCase().contains(editable.toString().toLowerCase()))
                            contactList.add(contact);
                    }
                    contactAdapter.notifyDataSetChanged();
                }

                // Opens the dropdown explicitly when there is text and at least one match, and
                // only if it is not already open.
                if (!editable.toString().isEmpty() && !contactList.isEmpty() && !etRecipients.isPopupShowing())
                    etRecipients.showDropDown();

                // Editing the recipient text does not add chips, but the send icon state is
                // refreshed after each change anyway.
                changeSendBtn();
            }
        });
        ivAdd.setOnClickListener(v -> {
            // The phone content type makes the picker return a phone-row URI, which
            // onActivityResult queries for the NUMBER column.
            Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, PICK_CONTACT_REQUEST);
        });
        tvCancel.setOnClickListener(v -> {
            // Hides the keyboard before the activity closes.
            MyDevice.hideSoftKeyboard(this, etMsg);
            finish();
        });
        ivSend.setOnClickListener(v -> msgSendClicked());
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeSendBtn();
            }
        });

        // A data URI such as "smsto:5551234" has the scheme-specific part "5551234", which becomes
        // the first chip.
        Intent append = getIntent();
        String appendData = append.getDataString();
        if (appendData != null && !appendData.isEmpty()) {
            Uri u = append.getData();
            String phnNumber = u.getSchemeSpecificPart();
            if (phnNumber != null && !phnNumber.isEmpty()) {
                addNumber(phnNumber);
            }
        }

        //for sending text from external apps
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Plain text shared from another app pre-fills the message body; other shared types are
        // ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            }
        }

        updateTheme();
    }

    private void updateTheme() {
        // Clears the theme-changed flag and sets the status bar to white for the light theme or
        // the dark action-bar colour for the dark theme.
        PrefsUtil.setThemeChanged(false);

        int theme = PrefsUtil.getTheme();

        int black = ContextCompat.getColor(this,  R.color.dark_theme_action_bar);
        int white = ContextCompat.getColor(this, R.color.white);
        if (theme == Theme.THEME_LIGHT) {
            changeStatusBarColor(white);

        } else if (theme == Theme.THEME_DARK) {
            changeStatusBarColor(black);
        }
    }

    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            etMsg.setText(sharedText);
        }
    }

    private void msgSendClicked() {
        // Checks the body first and then the recipients; either failure shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(etMsg.getText().toString())) {
            AppToast.showMsg(this, "SMS body is empty");
            return;

        } else if (selContacts.isEmpty()) {
            AppToast.showMsg(this, "Please select recipients");
            return;

        }

        String body = etMsg.getText().toString();
        // Every chip's number gets the same body.
        for (int num : selContacts.keySet())
            sendSMS(selContacts.get(num), body);

        // Text still in the recipient field is also sent as a recipient, even though it was never
        // turned into a chip.
        if (!etRecipients.getText().toString().isEmpty())
            sendSMS(etRecipients.getText().toString(), body);

        AppToast.showMsg(this, AppToast.Msg.MESSAGE_SENT);

        // Clears all inputs, chips and the map before the activity finishes.
        etRecipients.setText("");
        etMsg.setText("");
        selContacts.clear();
        flowLayout.removeAllViews();

        changeSendBtn();
        finish();
    }

    private void sendSMS(String no, String msg) {
        // Each message is handed to SMSControl marked with the sent message type.
        SMSControl.sendSMS(this, no, msg, Telephony.Sms.MESSAGE_TYPE_SENT);
    }

    private void changeSendBtn() {
        // The send arrow turns green only when the body is non-empty and at least one chip exists.
        if (!TextUtils.isEmpty(etMsg.getText().toString()) && !selContacts.isEmpty())
            ivSend.setImageResource(R.drawable.up_arrow_green);
        else
            ivSend.setImageResource(R.drawable.up_arrow);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT_REQUEST) {

            if (resultCode == RESULT_OK) {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();

                // We only need the NUMBER column, because there will be only one row in the result
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                // Perform the query on the contact to get the NUMBER column
                // We don't need a selection or sort order (there's only one result for the given URI)
                // The query runs on the UI thread.
                Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
                // A phone-row URI yields one row, so only the first row is read. A null or empty
                // cursor adds nothing.
                if (cursor != null && cursor.moveToFirst()) {

                    // Retrieve the phone number from the NUMBER column
                    int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String number = cursor.getString(column);

                    addNumber(number);
                }
                // The cursor is closed whether or not a row was read.
                if (cursor != null) cursor.close();
            }
        }
    }

    private void addNumber(String no) {
        // Duplicates are found by exact string equality, so "555 1234" and "5551234" count as two
        // different recipients.
        if (selContacts.containsValue(no)) {
            AppToast.showMsg(this, AppToast.Msg.ALREADY_SELECTED);
            return;
        }
        // The chip sizes to its content, with 5-pixel margins and padding.
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);

        View view = getLayoutInflater().inflate(R.layout.chip_layout, null);
        // The generated id is unique and is the key into selContacts, which lets this chip's
        // close button remove its own entry.
        view.setId(View.generateViewId());
        view.setLayoutParams(lp);
        view.setPadding(5, 5, 5, 5);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvNo = view.findViewById(R.id.tvNo);

        tvNo.setTypeface(fontRegular);
        // The chip shows the name that ContactControl resolves for the number, not the raw number.
        tvNo.setText(ContactControl.getContactName(this, no));

        // Closing a chip removes its map entry by the chip's own id, removes the view and
        // refreshes the send icon.
        ivClose.setOnClickListener((v) -> {
            if (selContacts.containsKey(view.getId()))
                selContacts.remove(view.getId());

            flowLayout.removeView(view);
            changeSendBtn();
        });

        // The entry is stored under the same id that the close listener reads.
        selContacts.put(view.getId(), no);

        flowLayout.addView(view);
        changeSendBtn();
    }

    @Override
    public void onContactClicked(Contact contact) {
        // Adds the suggestion's number as a chip and clears the query. The resulting empty text is
        // under two characters, so the filter pass does not run.
        addNumber(contact.getNumber());
        etRecipients.setText("");
        changeSendBtn();
    }
}
