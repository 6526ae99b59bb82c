/*
 * Checks the head driver's job list against the service: the first load, row contents, status text
 * and colour, and filtering by order-type spinner and search text. It also covers the logout, exit
 * and confirmed-back result codes, and an error reply. The helpers are static so AssignDriverTest
 * reuses them to open the list and read row text. They read rows through the adapter, so rows
 * outside the visible area can be checked too.
 */
package com.velrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DriverJobListActivityTest extends WebServiceTestBase {

    /** Opens the job list as the login does and waits for its first load. */
    static DriverJobListActivity openJobList(Intent intent) {
        DriverJobListActivity list = Robolectric.buildActivity(DriverJobListActivity.class, intent).setup().get();
        // Loading is asynchronous, so the wait needs both rows in the adapter and the refresh flag
        // set again; rows alone could appear before the refresh has ended.
        waitFor(() -> list.listvew_invoiceList.getAdapter().getCount() > 0 && loaded());
        return list;
    }

    /** The list's own flag: false while a refresh runs. */
    static boolean loaded() {
        try {
            // enableFunction is static, hence the null target; any reflection failure becomes an
            // AssertionError so the test stops with the cause.
            java.lang.reflect.Field enabled = DriverJobListActivity.class.getDeclaredField("enableFunction");
            enabled.setAccessible(true);
            return (Boolean) enabled.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(DriverJobListActivity list, int row, int id) {
        ListView rows = list.listvew_invoiceList;
        // Asking the adapter for a fresh view with no view to reuse renders the row as it would be
        // drawn, without a layout pass.
        View view = rows.getAdapter().getView(row, null, rows);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int count(DriverJobListActivity list) {
        // Idling first lets filter results posted to the main thread reach the adapter before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.listvew_invoiceList.getAdapter().getCount();
    }

    @Test
    public void listShowsTheHeadsOrdersWithTheirStatus() {
        DriverJobListActivity list = openJobList(loginIntent());
        // hd01 is expected to have 4 orders: row 0 assigned, and row 1 not assigned, with red
        // status text.
        assertEquals(4, count(list));
        assertEquals("ORD1001", text(list, 0, R.id.txtView_orderRef));
        assertEquals("AB1234/10T Tipper", text(list, 0, R.id.txtView_vehicle));
        assertEquals("Harbour Builders 海港建築", text(list, 0, R.id.txtView_customerName));
        assertEquals("Kwun Tong", text(list, 0, R.id.txtView_Loc));
        assertEquals("Earth removal/Soil", text(list, 0, R.id.txtView_job));
        assertEquals("08:00", text(list, 0, R.id.txtView_startTime));
        assertEquals("Chan Chi Ming", text(list, 0, R.id.txtView_driver));
        assertEquals(list.getString(R.string.txt_assigned), text(list, 0, R.id.txtView_status));
        ListView rows = list.listvew_invoiceList;
        TextView status = rows.getAdapter().getView(1, null, rows).findViewById(R.id.txtView_status);
        assertEquals(list.getString(R.string.txt_not_assigned), status.getText().toString());
        assertEquals(list.getColor(R.color.red), status.getCurrentTextColor());
    }

    @Test
    public void spinnerAndSearchTextNarrowTheList() {
        DriverJobListActivity list = openJobList(loginIntent());
        // Position 1 leaves 2 orders; position 2 with search HARBOUR leaves one, so the search
        // ignores case. Back at position 0 the search still applies and 2 rows remain; then gravel
        // leaves only ORD1002.
        list.spinner_orderType.setSelection(1);
        assertEquals(2, count(list));
        assertEquals("ORD1002", text(list, 0, R.id.txtView_orderRef));
        list.spinner_orderType.setSelection(2);
        list.editText_search.setText("HARBOUR");
        assertEquals(1, count(list));
        assertEquals("ORD1001", text(list, 0, R.id.txtView_orderRef));
        list.spinner_orderType.setSelection(0);
        assertEquals(2, count(list));
        list.editText_search.setText("gravel");
        assertEquals(1, count(list));
        assertEquals("ORD1002", text(list, 0, R.id.txtView_orderRef));
    }

    @Test
    public void logoutExitAndConfirmedBackReturnTheirCodes() {
        Intent intent = loginIntent();
        DriverJobListActivity list = openJobList(intent);
        // Logout finishes at once with 0x01 and exit with 0x00; the same login intent reopens the
        // list each time.
        shadowOf(list).clickMenuItem(R.id.action_logout);
        assertTrue(list.isFinishing());
        assertEquals(0x01, shadowOf(list).getResultCode());

        list = openJobList(intent);
        shadowOf(list).clickMenuItem(R.id.action_exit);
        assertTrue(list.isFinishing());
        assertEquals(0x00, shadowOf(list).getResultCode());

        DriverJobListActivity back = openJobList(intent);
        // Back alone does not finish the screen but shows a confirm dialog; its positive button
        // leads to finishing with 0x01, which is polled for.
        pressBack(back);
        assertFalse(back.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(back::isFinishing);
        assertEquals(0x01, shadowOf(back).getResultCode());
    }

    @Test
    public void errorReplyShowsADialogAndEmptiesTheList() {
        DriverJobListActivity list = openJobList(loginIntent());
        // Switching the saved login to an unknown name makes the next refresh get an error reply;
        // the test waits for that dialog and the refresh flag, then expects an empty list.
        prefs().edit().putString(Common.SP_CurrentLogin, "nobody").commit();
        list.onRefresh();
        waitFor(() -> latestDialogText().startsWith("ERROR: UNKNOWN HEAD DRIVER") && loaded());
        assertEquals(0, count(list));
    }
}
