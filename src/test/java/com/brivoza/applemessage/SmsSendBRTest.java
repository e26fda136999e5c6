/*
 * Checks the mapping in SmsSendBR from platform send result codes to the app's own status numbers.
 * Each code is delivered as the initial result of an ordered broadcast to a receiver subclass that
 * records what onSmsSendResult gets.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.SmsManager;

import com.brivoza.applemessage.receiver.SmsSendBR;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SmsSendBRTest extends AppTestBase {

    @Test
    public void mapsPlatformResultCodesToOwnCodes() {
        List<Integer> results = new ArrayList<>();
        // The anonymous subclass overrides only the callback, so the mapping under test is still
        // SmsSendBR's own.
        app.registerReceiver(new SmsSendBR() {
            @Override
            protected void onSmsSendResult(int resultStatus) {
                results.add(resultStatus);
            }
        }, new IntentFilter("com.brivoza.applemessage.MESSAGE_SEND"));

        int[] codes = {Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
                SmsManager.RESULT_ERROR_RADIO_OFF, SmsManager.RESULT_ERROR_NULL_PDU};
        for (int code : codes) {
            // The platform code goes in as the ordered broadcast's initial result code, which is
            // where the receiver reads it.
            app.sendOrderedBroadcast(new Intent("com.brivoza.applemessage.MESSAGE_SEND"), null, null, null, code, null, null);
            // Runs the main looper after each send, so results are recorded in the same order as
            // codes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // OK gives 1, generic failure 2, no service 3, radio off 4, and a null PDU shares generic
        // failure's 2.
        assertEquals(List.of(1, 2, 3, 4, 2), results);
    }
}
