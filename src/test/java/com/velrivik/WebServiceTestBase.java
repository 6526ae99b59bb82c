/*
 * Starts a web service process once per test class and reads the port it prints. Before each test
 * it grants external storage writing and points the app's saved upload host and port at that
 * process. The rest are shared helpers: polling the main looper until asynchronous work completes,
 * catching screens started for result, launching and logging in from the main screen, pressing
 * back and reading the latest dialog's text.
 */
package com.velrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the stand-in web service for a test class, on a free port, and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WebServiceTestBase {
    static Process service;
    static String port;

    @BeforeClass
    public static void startService() throws Exception {
        service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/service/Service1.java", "0")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
        port = line.replaceAll(".*127\\.0\\.0\\.1:(\\d+).*", "$1");
    }

    @AfterClass
    public static void stopService() {
        service.destroy();
    }

    @Before
    public void pointAppAtService() {
        // Prefs are rewritten before each test because several tests change the port.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs().edit().putString(Common.SP_uploadIP, "127.0.0.1").putString(Common.SP_uploadPort, port).commit();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Common.PREFS_NAME, 0);
    }

    /** Runs the main looper until the app's worker threads have done what is awaited. */
    static void waitFor(BooleanSupplier done) {
        // Polls every 20 ms for up to 20 seconds, idling the main looper each round so work posted
        // by worker threads runs; a condition already true returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static IntentForResult waitForStarted(android.app.Activity activity, Class<?> screen) {
        // The one-element array lets the lambda keep what it found; each call takes the next
        // recorded start, so a second wait gets the newer screen, and a start of any other screen
        // fails the test.
        IntentForResult[] started = new IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(screen.getName(), started[0].intent.getComponent().getClassName());
        return started[0];
    }

    static MainActivity launchMain() {
        // The package's launch intent starts MainActivity as the launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velrivik");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static void login(MainActivity main, String name, String pwd) {
        ((EditText) main.findViewById(R.id.editText_userName)).setText(name);
        ((EditText) main.findViewById(R.id.editText_userPassword)).setText(pwd);
        main.findViewById(R.id.button_login).performClick();
    }

    /** Logs hd01 in from the launcher and returns the job list screen's intent. */
    static Intent loginIntent() {
        MainActivity main = launchMain();
        login(main, "hd01", "pass01");
        return waitForStarted(main, DriverJobListActivity.class).intent;
    }

    static void pressBack(android.app.Activity activity) {
        // Both down and up events are sent, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The text of the latest dialog: its message, or the text of its own view. */
    static String latestDialogText() {
        // Returns empty when no dialog was shown; a dialog whose own view is a TextView gives that
        // text, otherwise its message, which String.valueOf turns into "null" if absent.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) return "";
        CharSequence message = shadowOf(dialog).getMessage();
        View view = shadowOf(dialog).getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : String.valueOf(message);
    }
}
