/*
 * Callback contract that tells a listener which contact was clicked.
 */
package com.brivoza.applemessage.events;

import com.brivoza.applemessage.modal.Contact;

public interface ContactOverflowEvents {
    public void onContactClicked(Contact contact);
}
