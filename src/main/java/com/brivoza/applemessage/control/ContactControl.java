/*
 * Reads contacts through the Contacts content provider: one lookup turns a phone number into a
 * display name, the other lists each phone entry as a Contact sorted by name. Both methods query,
 * walk and close their own cursor. When the provider returns no cursor, they fall back to the raw
 * number or to an empty list.
 */
package com.brivoza.applemessage.control;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brivoza.applemessage.modal.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactControl {

    /**
     * Gets the display name of the contact with this number
     * @return the name, or the number itself when no contact matches
     */
    public static String getContactName(Context context, String number) {
        // Encoding keeps characters such as + or # from breaking the lookup path; PhoneLookup
        // matches numbers loosely, so formatting differences can still find the contact.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return number;
        try {
            // When several contacts share the number, only the first row's name is used.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } finally {
            cursor.close();
        }
        return number;
    }

    /**
     * Gets every contact with a phone number, one entry per number, ordered by name.
     */
    public static List<Contact> getAllContacts(Context context) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        List<Contact> contacts = new ArrayList<>();
        if (cursor == null) return contacts;
        try {
            // A contact with two numbers yields two entries with the same name, kept next to each
            // other by the name sort.
            while (cursor.moveToNext()) {
                contacts.add(new Contact(
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))));
            }
        } finally {
            // Closing in finally also frees the cursor when getColumnIndexOrThrow throws for a
            // missing column.
            cursor.close();
        }
        return contacts;
    }
}
