/*
 * Opens the settings screen as a user does, from the main screen's menu, without the web service.
 * It checks that saving validates each field, then asks for a password. Only when everything
 * passes are the upload host, port and device id written to shared preferences. Rejected attempts
 * must leave preferences untouched.
 */
package com.velrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    ConfigActivity config;
    SharedPreferences prefs;

    /**
     * The menu click only records the started intent, so the settings activity is built from it;
     * prefs are read from the same file name the app uses.
     */
    @Before
    public void openSettingsFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        config = Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        prefs = config.getSharedPreferences(Common.PREFS_NAME, 0);
    }

    @Test
    public void newSettingsAreSavedAfterThePasswordAndReturn0x0A() {
        // Before any save the host field holds Common.SP_uploadIP_default, since nothing is stored
        // yet.
        assertEquals(Common.SP_uploadIP_default, field(R.id.editText_uploadIp).getText().toString());
        field(R.id.editText_uploadIp).setText("localhost");
        field(R.id.editText_uploadPort).setText("8088");
        field(R.id.editText_deviceid).setText("Driver99");
        // An empty password is accepted here, while "secret" in the other test is rejected.
        save("");
        assertEquals(config.getString(R.string.msg_update_success), WebServiceTestBase.latestDialogText());
        // Result 0x0A is expected only after the success dialog's positive button is tapped;
        // idling lets the click's posted work run first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x0A, shadowOf(config).getResultCode());
        assertEquals("localhost", prefs.getString(Common.SP_uploadIP, ""));
        assertEquals("8088", prefs.getString(Common.SP_uploadPort, ""));
        assertEquals("Driver99", prefs.getString(Common.SP_DeviceID, ""));
    }

    @Test
    public void emptyFieldBadPortOrWrongPasswordSaveNothing() {
        // A single space is treated as empty, so the value is checked after trimming.
        field(R.id.editText_uploadService).setText(" ");
        shadowOf(config).clickMenuItem(R.id.action_save_config);
        assertEquals(config.getString(R.string.msg_config_empty), WebServiceTestBase.latestDialogText());
        field(R.id.editText_uploadService).setText("Service/Service1.svc");
        // 70000 is above the 65535 TCP port limit; the longer value also exceeds the int range,
        // and both must give the same invalid-port message.
        field(R.id.editText_uploadPort).setText("70000");
        shadowOf(config).clickMenuItem(R.id.action_save_config);
        assertEquals(config.getString(R.string.msg_invalid_port), WebServiceTestBase.latestDialogText());
        field(R.id.editText_uploadPort).setText("80880808080");
        // Resetting the alert dialog record makes the next check read the dialog from this click
        // and not the earlier one with the same text.
        ShadowAlertDialog.reset();
        shadowOf(config).clickMenuItem(R.id.action_save_config);
        assertEquals(config.getString(R.string.msg_invalid_port), WebServiceTestBase.latestDialogText());
        field(R.id.editText_uploadPort).setText("8088");
        save("secret");
        assertEquals(config.getString(R.string.msg_invalid_password), WebServiceTestBase.latestDialogText());
        // The port key is still absent after every failure, so none of the rejected attempts wrote
        // preferences.
        assertFalse(prefs.contains(Common.SP_uploadPort));
    }

    EditText field(int id) {
        return config.findViewById(id);
    }

    /**
     * Each save opens the password prompt, whose own view is the EditText that takes the password.
     * The positive button submits it, and the looper is idled so the resulting dialog exists
     * before the caller reads it.
     */
    void save(String password) {
        shadowOf(config).clickMenuItem(R.id.action_save_config);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
