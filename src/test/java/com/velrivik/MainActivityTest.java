/*
 * Checks the login screen against the service. A good login starts the job list. Failures show the
 * invalid, failed, locked and connection-error messages. Saved credentials fill the fields and log
 * in automatically. Result codes from the list change auto-login or close the screen, and a long
 * press on the image shows the version toast.
 */
package com.velrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import java.net.ServerSocket;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends WebServiceTestBase {

    @Test
    public void rightNameAndPasswordOpenTheJobList() {
        MainActivity main = launchMain();
        login(main, "hd01", "pass01");
        Intent list = waitForStarted(main, DriverJobListActivity.class).intent;
        assertEquals("hd01", list.getStringExtra(Common.SP_LoginName));
        assertEquals("hd01", prefs().getString(Common.SP_CurrentLogin, ""));
        // Concatenating both password keys checks in one assertion that neither is stored when the
        // save option was never set.
        assertEquals("", prefs().getString(Common.SP_LoginPwd, "") + prefs().getString(Common.SP_CurrentPwd, ""));
    }

    @Test
    public void loginFailuresShowTheirMessages() throws Exception {
        MainActivity main = launchMain();
        // The empty password is rejected without a wait, while the later failures come back from
        // the service and are polled.
        login(main, "hd01", "");
        assertEquals(main.getString(R.string.msg_login_invalid), latestDialogText());
        login(main, "hd01", "wrong");
        waitFor(() -> latestDialogText().equals(main.getString(R.string.msg_login_failed)));
        login(main, "hd03", "pass03");
        waitFor(() -> latestDialogText().equals(main.getString(R.string.msg_login_locked)));
        // Binding port 0 gets a free port, which is closed again before the login, so the
        // connection fails; the dialog must start with ERROR: and no screen may start.
        try (ServerSocket closed = new ServerSocket(0)) {
            prefs().edit().putString(Common.SP_uploadPort, String.valueOf(closed.getLocalPort())).commit();
        }
        login(main, "hd01", "pass01");
        waitFor(() -> latestDialogText().startsWith("ERROR:"));
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void savedLoginFillsTheFieldsAutoLoginLogsInAndTheListsResultsAreHandled() {
        prefs().edit().putString(Common.SP_SaveIdPwd, "1").putString(Common.SP_AutoLogin, "1")
                .putString(Common.SP_LoginName, "hd01").putString(Common.SP_LoginPwd, "pass01").commit();
        MainActivity main = launchMain();
        assertEquals("hd01", ((EditText) main.findViewById(R.id.editText_userName)).getText().toString());
        assertEquals("pass01", ((EditText) main.findViewById(R.id.editText_userPassword)).getText().toString());
        Intent list = waitForStarted(main, DriverJobListActivity.class).intent;
        assertEquals("pass01", prefs().getString(Common.SP_LoginPwd, ""));
        CheckBox save = main.findViewById(R.id.checkBox_saveIdPwd);
        CheckBox auto = main.findViewById(R.id.checkBox_autoLogin);
        assertTrue(auto.isChecked());

        // Result 0x01 from the list turns auto-login off in prefs and in its box. The checkbox
        // steps then show that checking auto-login also checks save, and unchecking save clears
        // auto-login.
        shadowOf(main).receiveResult(list, 0x01, new Intent());
        assertEquals("0", prefs().getString(Common.SP_AutoLogin, ""));
        assertFalse(auto.isChecked());
        save.setChecked(false);
        auto.setChecked(true);
        assertTrue(save.isChecked());
        save.setChecked(false);
        assertFalse(auto.isChecked());

        // Result 0x00 from the list makes the main screen finish.
        shadowOf(main).receiveResult(list, 0x00, new Intent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void longPressShowsTheVersion() {
        MainActivity main = launchMain();
        main.findViewById(R.id.imageView).performLongClick();
        // The toast is polled so that any posted work has run before its text is read.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Version: 1.0", ShadowToast.getTextOfLatestToast());
    }
}
