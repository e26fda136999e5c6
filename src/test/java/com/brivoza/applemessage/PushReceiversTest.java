/*
 * Checks the push and respond-via-message entry points declared in the manifest. Each WAP push
 * action is broadcast bare, and the receiver it reaches is identified by the toast text it shows.
 * A RESPOND_VIA_MESSAGE intent must resolve to a declared service whose onBind gives null.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.brivoza.applemessage.service.HeadlessSmsSendService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushReceiversTest extends AppTestBase {

    /**
     * Sends an intent with no extras and runs queued work, so any toast posted by the receiver is
     * the latest one when read.
     */
    private String toastFor(String action) {
        app.sendBroadcast(new Intent(action));
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wapPushesToastThroughTheManifestReceivers() {
        assertEquals("WAP_PUSH_DELIVER", toastFor(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION));
        // The two actions yield different toast texts, which shows they reach different receivers.
        assertEquals("MmsReceiver", toastFor(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION));
    }

    @Test
    public void headlessSendServiceIsDeclaredAndBindsToNothing() {
        Intent respond = new Intent("android.intent.action.RESPOND_VIA_MESSAGE", Uri.parse("smsto:+15551230001"));
        assertNotNull(app.getPackageManager().resolveService(respond, 0));
        assertNull(Robolectric.setupService(HeadlessSmsSendService.class).onBind(respond));
    }
}
