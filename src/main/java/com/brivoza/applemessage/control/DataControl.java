/*
 * Declares a class with a no-argument constructor and a method that accepts a list of SMS
 * conversations.
 */
package com.brivoza.applemessage.control;

import com.brivoza.applemessage.modal.SMSConversation;

import java.util.List;

public class DataControl {

    public DataControl() {

    }

    public void saveSmsConList(List<SMSConversation> smsConList) {
        // TODO
    }

}
