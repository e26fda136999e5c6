package com.brivoza.applemessage.control;

import com.brivoza.applemessage.modal.SMSCon;

import java.util.List;

/**
 * Holds no fields, so instances carry no state.
 */
public class DataControl {

    public DataControl() {

    }

    public void saveSmsConList(List<SMSCon> smsConList) {
        // TODO
    }

}
