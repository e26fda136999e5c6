// The start: plays the phone's part around the app in Robolectric and no more. It registers the
// SMS and Contacts stand-ins, seeds them from stubs/host/sample-*.csv, makes this app the default
// SMS app (unless -Dstart.notDefault=true), launches the manifest's launcher activity, follows the
// activities it starts, prints the texts of the last screen and saves its picture as
// target/start.png. Run: mvn -q test -Dtest=AppStart (not named *Test, so plain test runs skip it).
package com.brivoza.applemessage.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivoza.applemessage.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowTelephony;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        Robolectric.setupContentProvider(SmsProviderStandIn.class, "sms");
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
        seed(app);

        // With -Dstart.notDefault=true the phone's own messaging app stays the default SMS app.
        String smsApp = Boolean.getBoolean("start.notDefault") ? "com.android.mms" : pkg;
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(smsApp);
        ShadowRoleManager.addRoleHolder(RoleManager.ROLE_SMS, smsApp, app.getUser());

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = null;
        // Each started screen of this app is launched in turn; the last one started wins.
        for (int i = 0; i < 10 && intent != null; i++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle(activity);
            Intent started;
            intent = null;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && pkg.equals(started.getComponent().getPackageName())) intent = started;
            }
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(texts(decor, new StringBuilder()));
        Path png = Paths.get("target", "start.png");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Files.createDirectories(png.getParent());
        try (OutputStream out = Files.newOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.toAbsolutePath());
    }

    private static void seed(Application app) throws Exception {
        List<String> contacts = Files.readAllLines(Paths.get("stubs/host/sample-contacts.csv"));
        for (String line : contacts.subList(1, contacts.size())) {
            String[] f = line.split(",", 2);
            ContentValues v = new ContentValues();
            v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, f[0]);
            v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, f[1]);
            app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
        }
        List<String> sms = Files.readAllLines(Paths.get("stubs/host/sample-sms.csv"));
        for (String line : sms.subList(1, sms.size())) {
            // address,type,read,minutes_ago,body (the body may hold commas)
            String[] f = line.split(",", 5);
            ContentValues v = new ContentValues();
            v.put("address", f[0]);
            v.put("type", Integer.parseInt(f[1]));
            v.put("read", Integer.parseInt(f[2]));
            v.put("date", System.currentTimeMillis() - Long.parseLong(f[3]) * 60_000);
            v.put("body", f[4]);
            app.getContentResolver().insert(Uri.parse("content://sms/"), v);
        }
    }

    // Runs the main looper and waits for the app's background work until the screen's texts have
    // stayed the same for a second (at most 20 seconds).
    private static void settle(Activity activity) throws InterruptedException {
        String last = null;
        for (int same = 0, i = 0; same < 10 && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            String now = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
