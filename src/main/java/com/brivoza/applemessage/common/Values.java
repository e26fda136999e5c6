/*
 * Static helpers for the app: relative-time text and hour or day differences between millisecond
 * timestamps, density-based dp and px conversion, byte-size text, Roboto typefaces from bundled
 * assets, EditText clearing and emptiness checks, random identifiers, email and code validation, a
 * sorted country list, install-source and debug-flag checks, MD5 hex digests, navigation-bar
 * height and day-of-month suffixes. The methods do not call one another; the time methods share
 * the millisecond constants below. A few public static fields hold mutable state that any class in
 * the process can read or reassign.
 */
package com.brivoza.applemessage.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Values {
    private static final String TAG = "Values";

    /**
     * Mutable static state shared by every caller in the process; it keeps its value until
     * something reassigns it or the process ends.
     */
    public static boolean isNotified = false;
    public static Date selectedDate;

    public static int selected_nav = 0;

    public static boolean isLogEnable = true;
    private static final String PLAY_STORE_APP_ID = "com.android.vending";

    public static final String HOME_IMPL = "home_activity_impl";
    public static final String USER = "user";
    public static final String PASSWORD_RESET_IMPL = "password_reset_impl";
    public static final String ACTIVITY_ANIMATION_NEXT = "activity_animation_next";

    public static String ADS_REMOVED = "mH2bgVM7XI1xR6f8w5Yi";

    // time units
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int; the divisions below still run in
     * long arithmetic because the dividend is a long.
     */
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Returns a string describing 'time' as a time relative to 'now'.
     */
    public static String getTimeAgo(long time) {
        // Values below 10^12 are taken to be seconds and scaled to milliseconds, so 1,700,000,000
        // becomes 1,700,000,000,000 before it is compared with the clock.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }
        long now = System.currentTimeMillis();
        // Timestamps in the future, and zero or negative ones, give null rather than text, so
        // callers must handle a null result.
        if (time > now || time <= 0) {
            return null;
        }
        // TODO: localize
        final long diff = now - time;
        // Bands: up to 60 s is "just now", under 50 minutes counts minutes, and 50 to 119 minutes
        // reads "an hour ago".
        if (diff <= MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 120 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // Integer division truncates: a gap of 150 minutes is 9,000,000 ms, and 9,000,000 /
            // 3,600,000 gives "2 hours ago".
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // From 48 hours on the count is whole days, so 73 hours gives "3 days ago".
            return diff / DAY_MILLIS + " days ago";
        }
    }
    /**
     * The Calendars only round-trip the millis, so the result is (timeStamp1 - timeStamp2) /
     * 3,600,000 truncated toward zero: 5,400,000 ms apart gives 1, and a later timeStamp2 gives a
     * negative count.
     */
    public static int hourDifference(long timeStamp1, long timeStamp2) {
        Calendar calendar = Calendar.getInstance();

        Calendar today = Calendar.getInstance();

        calendar.setTimeInMillis(timeStamp2);
        today.setTimeInMillis(timeStamp1);

        return (int) ((today.getTimeInMillis() - calendar.getTimeInMillis()) / HOUR_MILLIS);
    }

    /**
     * Same arithmetic per 86,400,000 ms, counting elapsed 24-hour blocks rather than calendar
     * dates, so 36 hours apart gives 1 even across two midnights.
     */
    public static int dateDifference(long timeStamp1, long timeStamp2) {
        Calendar calendar = Calendar.getInstance();

        Calendar today = Calendar.getInstance();

        calendar.setTimeInMillis(timeStamp2);
        today.setTimeInMillis(timeStamp1);

        return (int) ((today.getTimeInMillis() - calendar.getTimeInMillis()) / DAY_MILLIS);
    }

    /**
     * Takes the text after the last dot: "photo.jpg" gives "jpg" and "a.tar.gz" gives "gz". A name
     * with no dot, or whose only dot is the first character such as ".profile", gives "".
     */
    public static String getFileExtension(File file) {
        String fileName = file.getName();
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        else return "";
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // Scales by the display density (density dpi over 160). With density 2, 16 dp becomes 32 px.
        return Math.round(dp * (r.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of dpToPx: at density 2, 32 px becomes 16 dp, rounded to the nearest whole dp.
     */
    public static int pxToDp(Context context, int px) {
        Resources r = context.getResources();
        return Math.round(px / (r.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // The exponent is the floor of log base unit: for 1536 bytes in binary mode,
        // log(1536)/log(1024) is about 1.06, so exp is 1.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // exp - 1 indexes the prefix letters, and binary mode adds "i"; 1536 bytes becomes 1536 /
        // 1024 = 1.5, formatted "1.5 KiB". The largest long reaches only exp 6, the last letter.
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Each of these calls builds a new Typeface from the asset file, which must exist under
     * assets/fonts with this exact name.
     */
    public static Typeface getFontLight(Context context){
        return (Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf"));
    }

    public static Typeface getFontRegular(Context context){
        return (Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
    }

    public static Typeface getFontMedium(Context context){
        return (Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
    }

    public static Typeface getFontBold(Context context) {
        return (Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"));
    }

    public static void clearFields(EditText[] array) {
        for (EditText editText : array) {
            editText.setText("");
        }
    }

    /**
     * Draws 32 symbols from a 62-character alphabet with SecureRandom, about 190 bits of
     * randomness per id.
     */
    public static String getNewRandomId() {
        char[] chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();

        Integer maxLength = 32;
        for (int i = 0; i < maxLength; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Returns a value from min inclusive to max exclusive, so (1, 7) yields 1 to 6; max must be
     * greater than min or nextInt rejects the bound.
     */
    public static int generateRandomNo(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min) + min;
    }

    public static boolean isEmailValied(String email) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isCodeValied(String code) {
        // Only ASCII letters and digits are accepted, and the star lets the empty string match
        // too.
        return code.matches("([a-zA-Z0-9])*");
    }

    /**
     * Returns true at the first field whose text is exactly empty; whitespace counts as filled,
     * and an empty array gives false.
     */
    public static boolean isEmpty(EditText[] array) {
        for (EditText editText : array) {
            if (String.valueOf(editText.getText()).equals("")) {
                return true;
            }
        }

        return false;
    }

    public static java.util.List<String> getCountries() {
        Locale[] locales = Locale.getAvailableLocales();
        List<String> countries = new ArrayList<>();
        // The empty entry and "Sri Lanka" are added up front; the contains check then stops any
        // locale from adding either a second time.
        countries.add("");
        countries.add("Sri Lanka");

        for (Locale locale : locales) {
            String country = locale.getDisplayCountry();
            if (country.trim().length() > 0 && !countries.contains(country)) {
                countries.add(country);
            }
        }
        // Natural String order is case-sensitive and by character code, so the empty entry always
        // sorts first and the rest follow alphabetically by display name in the device's default
        // locale.
        Collections.sort(countries);

        return countries;
    }

    public static boolean isInstallerVerified(Context context) {
        final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null or empty installer name gives false; otherwise the installer package must begin
        // with the Play Store package name.
        return !TextUtils.isEmpty(installerPackageName) && installerPackageName.startsWith(PLAY_STORE_APP_ID);

    }

    public static boolean isDebuggable(Context context) {
        // Tests the debuggable bit in the application's flags.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // toHexString drops leading zeros, so a byte 0x0A becomes "a" and is padded to
                // "0a"; 16 digest bytes yield 32 hex characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.i(TAG, "" + e);
        }
        // Reached only when the runtime lacks MD5, in which case the empty string is returned.
        return "";
    }

    /**
     * 獲取虛擬菜單鍵高度
     */
    public static int getBottomNavBarHight(Context activity){
        int result=0;
        try {
            Resources resources = activity.getResources();
            // Looks up the framework's navigation_bar_height dimension by name; an id of 0 means
            // it is absent, and the result stays 0 then or on any exception.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getDatePrefix(int currentDay) {
        // 1, 21 and 31 get "st", 2 and 22 "nd", 3 and 23 "rd". Every other value gets "th".
        if (currentDay % 10 == 1 && currentDay != 11)
            return "st";
        else if (currentDay % 10 == 2 && currentDay != 12)
            return "nd";
        else if (currentDay % 10 == 3 && currentDay != 13)
            return "rd";
        else
            return "th";

    }
}
