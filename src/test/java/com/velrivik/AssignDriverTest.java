/*
 * Drives the driver-assignment flow end to end against the local web service. Each test opens a
 * job from the loaded list and works through vehicle type, driver picker, confirm dialog and the
 * reloaded list. Other tests check the notices for a missing driver list and for a save reply
 * other than success. Each test builds every next screen by hand from the intent its parent
 * recorded. It then feeds that screen's result back with receiveResult, because Robolectric
 * neither runs started activities nor delivers their results by itself.
 */
package com.velrivik;

import static com.velrivik.DriverJobListActivityTest.openJobList;
import static com.velrivik.DriverJobListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class AssignDriverTest extends WebServiceTestBase {

    /**
     * Clicking a row is expected to start AddDriverJobActivity for a result. The returned record
     * keeps the intent, so the caller can build that screen and later route its result back to the
     * list.
     */
    static IntentForResult openJob(DriverJobListActivity list, int row) {
        shadowOf(list.listvew_invoiceList).performItemClick(row);
        return waitForStarted(list, AddDriverJobActivity.class);
    }

    /**
     * Idling the main looper lets the spinner's selection work run before the caller continues, so
     * later clicks see the new vehicle type.
     */
    static void chooseVehicleType(AddDriverJobActivity job, int position) {
        ((android.widget.Spinner) job.findViewById(R.id.spinner_carType)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void driverPickedAndConfirmedIsSavedAndShownInTheReloadedList() {
        DriverJobListActivity list = openJobList(loginIntent());
        // Row 1 is the second order, expected to be ORD1002; the same row is checked again after
        // the reload.
        IntentForResult open = openJob(list, 1);
        AddDriverJobActivity job = Robolectric.buildActivity(AddDriverJobActivity.class, open.intent).setup().get();
        assertEquals("ORD1002", job.txtView_orderRef.getText().toString());
        chooseVehicleType(job, 1);
        job.imgView_edit_driverName.performClick();

        IntentForResult pick = waitForStarted(job, AddDriverNameListActivity.class);
        AddDriverNameListActivity picker = Robolectric.buildActivity(AddDriverNameListActivity.class, pick.intent).setup().get();
        ListView drivers = picker.findViewById(R.id.listView_driver);
        assertEquals(2, drivers.getAdapter().getCount());
        shadowOf(drivers).performItemClick(1);
        // The picker's result is handed to the job screen by hand; the expected driver text is two
        // lines, the English name above the Chinese one.
        shadowOf(job).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Wong Ka Fai\n黃家輝", job.txtView_driverName.getText().toString());

        job.btn_addConfirm.performClick();
        IntentForResult confirm = waitForStarted(job, DialogActivity.class);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, confirm.intent).setup().get();
        dialog.findViewById(R.id.button_confirm).performClick();
        shadowOf(job).receiveResult(confirm.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Saving finishes asynchronously, so the test polls until the screen is finishing and only
        // then expects result code 10.
        waitFor(job::isFinishing);
        assertEquals(10, shadowOf(job).getResultCode());

        // The job's result goes back to the list with code 10; the test then polls until row 1
        // shows the chosen driver and checks that its status reads assigned.
        shadowOf(list).receiveResult(open.intent, 10, shadowOf(job).getResultIntent());
        waitFor(() -> "Wong Ka Fai".equals(text(list, 1, R.id.txtView_driver)));
        assertEquals(list.getString(R.string.txt_assigned), text(list, 1, R.id.txtView_status));
    }

    @Test
    public void noDriverChosenOrNoneOfThatTypeShowsANotice() {
        DriverJobListActivity list = openJobList(loginIntent());
        // Row 3 is opened and confirmed with no driver picked, so the first notice is the
        // empty-driver message; notices are read from the intent's MsgContent extra without
        // building the dialog screen.
        AddDriverJobActivity job = Robolectric.buildActivity(AddDriverJobActivity.class, openJob(list, 3).intent).setup().get();
        job.btn_addConfirm.performClick();
        IntentForResult notice = waitForStarted(job, DialogActivity.class);
        assertEquals(job.getString(R.string.msg_driver_name_empty), notice.intent.getStringExtra("MsgContent"));

        // With vehicle type position 2 the edit icon is expected to give the no-driver-list notice
        // instead of opening the picker.
        chooseVehicleType(job, 2);
        job.imgView_edit_driverName.performClick();
        notice = waitForStarted(job, DialogActivity.class);
        assertEquals(job.getString(R.string.msg_no_driver_list), notice.intent.getStringExtra("MsgContent"));
    }

    @Test
    public void aSaveReplyOtherThanSuccessIsShownAndTheScreenStays() throws Exception {
        DriverJobListActivity list = openJobList(loginIntent());
        AddDriverJobActivity job = Robolectric.buildActivity(AddDriverJobActivity.class, openJob(list, 0).intent).setup().get();
        // A second HTTP server on a free port answers every path with a well-formed SOAP reply
        // whose UpdateDriverResult is NOT SAVED, so the save reaches reply parsing but not the
        // success path.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] reply = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><UpdateDriverResponse"
                    + " xmlns=\"http://tempuri.org/\"><UpdateDriverResult>NOT SAVED</UpdateDriverResult></UpdateDriverResponse>"
                    + "</s:Body></s:Envelope>").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        other.start();
        prefs().edit().putString(Common.SP_uploadPort, String.valueOf(other.getAddress().getPort())).commit();

        job.btn_addConfirm.performClick();
        IntentForResult confirm = waitForStarted(job, DialogActivity.class);
        // Code 10 with an empty intent plays the confirm button's result without building the
        // dialog screen.
        shadowOf(job).receiveResult(confirm.intent, 10, new android.content.Intent());
        IntentForResult notice = waitForStarted(job, DialogActivity.class);
        // The server is stopped once the notice has started; idling then runs any posted UI work
        // before checking that the latest dialog is closed and the job screen stays open.
        other.stop(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NOT SAVED", notice.intent.getStringExtra("MsgContent"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(job.isFinishing());
    }
}
