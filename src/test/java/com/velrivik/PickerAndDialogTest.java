/*
 * Tests two screens in isolation, without the web service. The driver picker filters by search
 * text and returns the tapped driver. The message screen returns the code of whichever button is
 * pressed and ignores back. Each screen is built straight from a hand-made intent, so the extras
 * it carries are the only input.
 */
package com.velrivik;

import static com.velrivik.WebServiceTestBase.pressBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.velrivik.adapter.DriverAdapter;
import com.velrivik.object.DriverObj;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickerAndDialogTest {

    @Test
    public void pickerNarrowsBySearchTextAndReturnsTheTappedDriver() {
        ArrayList<DriverObj> drivers = new ArrayList<>(Arrays.asList(
                new DriverObj("D001", "dr001", "陳志明", "Chan Chi Ming"), new DriverObj("D004", "dr004", "黃家輝", "Wong Ka Fai")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDriverNameListActivity.class)
                .putExtra("DriverListItem", drivers);
        AddDriverNameListActivity picker = Robolectric.buildActivity(AddDriverNameListActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.listView_driver);
        EditText search = picker.findViewById(R.id.editText_search);
        // WONG leaves only the second driver, so the search ignores case; tapping row 0 of the
        // filtered list returns that driver, D004, with result 10.
        search.setText("WONG");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(10, shadowOf(picker).getResultCode());
        assertEquals("D004", ((DriverObj) shadowOf(picker).getResultIntent().getSerializableExtra("ResultDriverItem")).driverId);

        DriverAdapter adapter = (DriverAdapter) list.getAdapter();
        // After UpdateList, clearing the search shows the new list's single driver rather than the
        // two the screen started with.
        adapter.UpdateList(new ArrayList<>(Arrays.asList(new DriverObj("D002", "dr002", "李國強", "Lee Kwok Keung"))));
        search.setText("");
        assertEquals(1, adapter.getCount());
        assertEquals("D002", ((DriverObj) adapter.getItem(0)).driverId);

        picker = Robolectric.buildActivity(AddDriverNameListActivity.class, intent).setup().get();
        // The back button returns RESULT_CANCELED, which carries no driver.
        picker.findViewById(R.id.button_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void messageScreenReturnsEachButtonsCodeAndIgnoresBack() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent this records is built into the message screen several times below: confirm
        // must give 10 and each cancel button 3.
        Common.ShowMessageActivity(host, "Title", "Message", "OK", 10, "Cancel", 3, 2, 999);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.textView_message)).getText().toString());
        // Back leaves the screen open; only a button closes it.
        pressBack(dialog);
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.button_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(10, shadowOf(dialog).getResultCode());

        dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // The same intent is reused, and putExtra alters it for every later build;
        // button_cancel_for_2 and button_cancel_for_4 both give 3.
        dialog.findViewById(R.id.button_cancel_for_2).performClick();
        assertEquals(3, shadowOf(dialog).getResultCode());

        dialog = Robolectric.buildActivity(DialogActivity.class, intent.putExtra("CancelString", "Stop")).setup().get();
        dialog.findViewById(R.id.button_cancel_for_4).performClick();
        assertEquals(3, shadowOf(dialog).getResultCode());

        // An empty CancelString hides the cancel button.
        dialog = Robolectric.buildActivity(DialogActivity.class, intent.putExtra("CancelString", "")).setup().get();
        assertFalse(dialog.findViewById(R.id.button_cancel_for_2).isShown());
    }
}
