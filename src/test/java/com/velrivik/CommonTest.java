/*
 * Checks Common's static helpers without the web service: logging, a gzip round trip, MD5, order
 * JSON parsing and an order's job index lookup. The three log calls must all reach the log file.
 * Malformed or partial order JSON must yield an empty list, and MD5 is compared as lowercase hex.
 */
package com.velrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrivik.object.OrderObj;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void logHelpersWriteTheLogFile() throws Exception {
        Common.InfoLog("info line");
        Common.WarnLog("warn line");
        Common.ErrorLog("error line");
        // Reads back the whole file at Common.LogFile; the file content is the assertion message,
        // so a failure shows what was written.
        String log = new String(Files.readAllBytes(Paths.get(Common.LogFile)), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("info line") && log.contains("warn line") && log.contains("error line"));
    }

    @Test
    public void gzipRoundTripAndMd5() {
        // Mixed Chinese and ASCII text checks that multi-byte UTF-8 survives compression and
        // decompression unchanged.
        byte[] data = "工作 job list".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, Common.GzipDecompressFile(Common.GzipCompressFile(data).toByteArray()).toByteArray());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Common.GetMd5Hash("abc"));
    }

    @Test
    public void malformedOrderJsonGivesNoOrders() {
        // The first JSON is cut off mid-object and the second has no VehicleList; both must give
        // an empty list without throwing.
        assertTrue(Common.GetAllOrderList("{\"VehicleList\":[],\"OrderList\":[{\"OrderNo\":").isEmpty());
        assertTrue(Common.GetAllOrderList("{\"OrderList\":[]}").isEmpty());
    }

    @Test
    public void selectedJobIsItsIndexOrTheListSize() {
        OrderObj order = new OrderObj("ORD1", "", "", "", "", "", "", "", "", "", "", "", "", "", "Delivery", "", "", "",
                new ArrayList<String>(), "", "", "");
        // The match ignores surrounding spaces, so " Delivery " at index 1 matches the order's
        // Delivery; with no match the result is the list size, here 2.
        assertEquals(1, order.GetSelectedJob_Int(Arrays.asList("Lifting", " Delivery ")));
        assertEquals(2, order.GetSelectedJob_Int(Arrays.asList("Lifting", "Debris")));
    }
}
