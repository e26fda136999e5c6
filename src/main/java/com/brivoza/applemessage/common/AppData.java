/*
 * Static helpers work on one private SharedPreferences file named apple_msg. They store an
 * ads-removed mark, save, read, check and delete strings by key, and convert bitmaps to and from
 * Base64 PNG text. Instance methods build a hex digest of the app's signing certificates and apply
 * or undo Base64 encoding ENC_REPEAT times.
 */
package com.brivoza.applemessage.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public class AppData {

    private static final String TAG = "AppData";

    private static final String PREFS_NAME = "apple_msg";

    /**
     * encode and decode use the same count, so decode(encode(s)) gives back s when no step fails.
     */
    private int ENC_REPEAT = 4;

    /**
     * apply writes to disk asynchronously, though the in-memory value is visible at once.
     */
    public static void markAsAdsRemoved(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(Const.ADS_REMOVED, Values.ADS_REMOVED);
        editor.apply();
    }

    /**
     * Only an exact match counts. A missing key yields "", which fails the match, so ads stay on
     * by default.
     */
    public static boolean isAdsRemoved(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(Const.ADS_REMOVED,
                "").equals(Values.ADS_REMOVED);
    }

    /**
     * Joins one SHA-1 digest (the standard "SHA" alias) per signature, in order, as uppercase hex.
     * One signature gives 40 characters and two give 80. Any exception returns the constant below
     * instead.
     */
    public String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String key = "";

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = key.concat(bytesToHex(md.digest()).trim());
            }

            return key;
        } catch (Exception e) {
            return "9F2E7DFBC797EC67214DA5EB4FF3C112D7DEA960";
        }
    }

    /**
     * Each byte becomes two hex digits, high nibble first. The & 0xFF maps negative bytes into
     * 0..255 so the index stays in range. For example, byte -81 becomes 175, which gives 'A' then
     * 'F'.
     */
    private String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    // Applies Base64 ENC_REPEAT times; on failure returns the last successful step
    public String encode(String input) {
        String output = input;
        try {
            try {
                for (int i = 0; i < ENC_REPEAT; i++) {
                    // Each round encodes the UTF-8 bytes of the last output, so every 3 bytes
                    // become 4 characters. NO_PADDING drops the '=' signs, but without NO_WRAP
                    // long output still gets line breaks, and later rounds encode those as well.
                    output = Base64.encodeToString(output.getBytes("UTF-8"), Base64.NO_PADDING);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }

        return output;
    }

    /**
     * Undoes encode round by round. If a round throws, for example on text that is not Base64, it
     * returns the last value that decoded rather than the input or an error.
     */
    public String decode(String input) {
        String output = input;
        try {
            try {
                for (int i = 0; i < ENC_REPEAT; i++) {
                    output = new String(Base64.decode(output, Base64.NO_PADDING), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }

        return output;
    }

    /**
     * commit writes synchronously and returns only after the write, unlike the apply calls used
     * elsewhere in this class.
     */
    public static void saveData(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key returns "", so hasData is needed to tell an absent key from a stored empty
     * string.
     */
    public static String getData(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    public static boolean hasData(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.contains(key);
    }

    public static void deleteData(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().remove(key).apply();
    }

    /**
     * Returns null when decoding throws on bad Base64. BitmapFactory also returns null when the
     * bytes are not an image.
     */
    public static Bitmap stringToBitmap(String encodedImage) {
        try {
            byte[] encodeByte = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bmp;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. DEFAULT flags add line breaks,
     * which stringToBitmap's DEFAULT decode accepts.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    public static String D1 = "VmguBavYBCCKyj1CRARVolUKr4l3veJVzOUwBvBM1yIlSaEFkc";
    public static String D2 = "VnEXkeDzSQ2MrGKHHuhufmFOYGb13EtGWs3Kl3BrESWzG4MDmXXej4AXMeuSIddmJtnt";
    public static String D3 = "V1RJeFYyUkhTWHBYYlhoWlRXdGFjbGt6WTBzSwo";
    public static String D4 = "VlZab1YwMUhSa2hXYmxaclVqSjRjVmRXYUZOalIwbDVUa2RrWVdKVlduZFphMlJYWVRCNFJGRnNXbWxpVlZwd1dXdGtWbG95VWtoUApSMlJxWWxaYU1GbHFUbUZpUld4SVVtMTBhZ3BsVlVwdldrVk9RMDFIUmtoV1YyUnBWbnBzTUZkc1l6Rk5RWEJOV25kdkNnCg";
    public static String D5 = "VldwT1MySkdjRmhPUjJSU1YwVktNMWxyWkZaYU1VMTVWbXBXV21KVWJHOVpNakZTUTJjSwo";
    public static String D6 = "VlZab1EyUXlTa2hpUjNCYVYwWktkMWxxU1RCYU1sSjBWbTVzYUZZeGNIZFhWRXBIVFVkR1dFOVlWa3BTTVhCdldWWmtOR0pHY0VSTwpSMlJYVm5wV2IxZFhNVFJpUld4SlZXNWFTZ3BUUlhCeldXeGpOVTFzY0ZSUmJXaGhVMFV4TVVObkNnCg";
    public static String D7 = "VmtSQ2VrTm5DZwo";
    public static String D8 = "VjFab1EyUXhjRWhTYWtKYVZWRnZDZwo";
    public static String D9 = "V1hwRk5FTm5DZwo";
    public static String D10 = "VmxWb1MySkhTbGhpUkVacFZUQktWMWw2U2xkbFVXOEsK";
    public static String D11 = "VlZaa05HTXdiRWxWYlRsaFZUQktiMWRyYUU1YU1XeFpVMjE0U2xORmNITlpiR00xVFd4d1dGVlJid28K";
    public static String D12 = "VmxjeFYyUkhTWHBYYlhoS1VsVmFjbGt6WTBzSwo";
    public static String D39 = "VmxWa05HSkdiRmxVYlhoS1VqQTFkbGRzWkU5amEyeEpZa2hhYTFkRmJHNVhWRWsxWkZkS2RGWnRjR3RTTW5neVdXMXJNRU5uQ2cK";
}
