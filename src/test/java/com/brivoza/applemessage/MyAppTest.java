/*
 * Checks when a full-screen ad is due: it is due when none has been shown yet, or once at least
 * two minutes have passed since the last one. A last-shown time 90 seconds ago is not due, 120
 * seconds ago is due (the boundary counts), and a time in the future is not due.
 */
package com.brivoza.applemessage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivoza.applemessage.app.MyApp;

import org.junit.Test;

public class MyAppTest extends AppTestBase {

    @Test
    public void fullScreenAdIsDueWhenNeverShownOrTwoMinutesHavePassed() {
        MyApp myApp = MyApp.getInstance();
        assertTrue(myApp.shouldDisplayAd());
        long now = System.currentTimeMillis();
        myApp.setLastAdDisplayed(now - 90_000);
        assertFalse(myApp.shouldDisplayAd());
        myApp.setLastAdDisplayed(now - 120_000);
        assertTrue(myApp.shouldDisplayAd());
        myApp.setLastAdDisplayed(now + 10 * MINUTE);
        assertFalse(myApp.shouldDisplayAd());
    }
}
