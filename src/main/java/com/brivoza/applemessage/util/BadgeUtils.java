package com.brivoza.applemessage.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the unread count on the launcher icon through the common launcher badge broadcast.
 * Launchers that do not listen for it ignore it.
 */
public class BadgeUtils {

    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher activity there is no icon to badge.
        if (launchIntent == null) return;

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
