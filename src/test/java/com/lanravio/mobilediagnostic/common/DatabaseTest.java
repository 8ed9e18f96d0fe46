package com.lanravio.mobilediagnostic.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanravio.mobilediagnostic.app.BarcodeDetail;
import com.lanravio.mobilediagnostic.app.MenuGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Application's data API the screens call, on the real SQLite database it opens. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static MobileDiagnosticApplication app() {
        return (MobileDiagnosticApplication) MenuGate.activated(null);
    }

    @Test
    public void catalogueAndResults() {
        MobileDiagnosticApplication app = app();
        assertEquals("Carrier Signal Sim 1", app.getTestName(1));
        assertEquals("1", app.getTestDescription(0, "Carrier Signal Sim 1"));
        assertEquals(1002, app.getTestStatus(0, "Carrier Signal Sim 1"));
        assertEquals("1", app.getTestField(0, 1002));
        assertEquals("", app.getTestName(9999));

        app.recordTestStep(1, 1, "{\"result\":\"pass\"}");
        assertEquals(1, app.getTestResult(1));
        assertEquals("{\"result\":\"pass\"}", app.getTestRecordById(1).getDetail());
        assertTrue(app.getTestRecords(0, 0, "Connectivity").stream().anyMatch(t -> t.getTestResult() == 1));
        app.clearTestData();
        assertEquals(-2, app.getTestResult(1));
    }

    @Test
    public void barcodeAndLocationRecords() {
        MobileDiagnosticApplication app = app();
        app.saveLocationRecord("SAMPLE-1", "BC-42", "screen cracked", "Fail", "490154203237518", 48.2, 16.37);
        BarcodeDetail stored = app.getTestResults(-1).get(0);
        int id = stored.getRecordId();
        app.updateTestUser(id, "TXN-9");
        app.saveTestData(id, "checked twice");
        BarcodeDetail record = app.getTestResults(id).get(0);
        assertEquals("SAMPLE-1", record.getCustomerInformation());
        assertEquals("BC-42", record.getDeviceInformation());
        assertEquals("Fail", record.getTestBarcodeResult());
        assertEquals("TXN-9", record.getTransaction());
        assertEquals("checked twice", record.getRemarks());
        assertArrayEquals(new double[]{48.2, 16.37}, record.getMeasurements(), 0);
        app.deleteTest(id);
        assertTrue(app.getTestResults(id).isEmpty());
    }
}
