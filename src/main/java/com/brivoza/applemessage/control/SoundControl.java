package com.brivoza.applemessage.control;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

public class SoundControl {

    /**
     * Plays the default notification sound once.
     */
    public static void playNotificationSound(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // No ringtone is returned when no default sound is set.
        if (ringtone != null) ringtone.play();
    }
}
