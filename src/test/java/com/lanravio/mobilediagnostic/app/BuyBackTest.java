package com.lanravio.mobilediagnostic.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class BuyBackTest {

    private SoapServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void offerFromUploadAcceptedOpensBrowserThenPinPage() throws Exception {
        server = new SoapServer();
        MobileDiagnosticApplication app = ReportTest.testsRun(server.baseUrl());
        // the configuration asks for the buy-back step after the upload
        PreferenceHelper.setString(app, "confirmationPopup", "Enabled");
        ResultFragmentActivity report = Robolectric.buildActivity(ResultFragmentActivity.class).setup().get();
        ReportTest.waitFor(10000, () -> shadowOf(report).peekNextStartedActivity() != null);
        Intent offer = ReportTest.started(report).get(0);
        assertEquals(BuyBackFragmentActivity.class.getName(), offer.getComponent().getClassName());

        BuyBackFragmentActivity buyBack = Robolectric.buildActivity(BuyBackFragmentActivity.class, offer).setup().get();
        String txn = offer.getStringExtra("Transaction_id");
        assertEquals(txn, ((TextView) buyBack.findViewById(R.id.transactionIdText)).getText().toString());
        assertEquals("Buy-back offer: 1 of 2 tests passed", ((TextView) buyBack.findViewById(R.id.buy_back_tv)).getText().toString());
        assertEquals(View.GONE, buyBack.findViewById(R.id.ok_button).getVisibility());
        buyBack.findViewById(R.id.accept_button).performClick();
        ReportTest.waitFor(10000, () -> shadowOf(buyBack).peekNextStartedActivity() != null);
        List<Map<String, String>> answers = server.requests("getAcceptBuyBackOffers.php");
        assertEquals(1, answers.size());
        assertEquals("y", answers.get(0).get("acceptflag"));
        assertEquals(txn, answers.get(0).get("transaction_id"));
        Intent browser = ReportTest.started(buyBack).get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/buyback/" + txn + "?accept=y", browser.getDataString());
        shadowOf(buyBack).receiveResult(browser, RESULT_OK, null);
        assertEquals(PinPageActivity.class.getName(), ReportTest.started(buyBack).get(0).getComponent().getClassName());

        // declining an offer for a transaction the server never issued: no redirect, a retry message
        BuyBackFragmentActivity unknown = Robolectric.buildActivity(BuyBackFragmentActivity.class,
                new Intent(offer).putExtra("Transaction_id", "999")).setup().get();
        unknown.findViewById(R.id.decline_button).performClick();
        ReportTest.waitFor(10000, () -> server.requests("getAcceptBuyBackOffers.php").size() == 2 && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("n", server.requests("getAcceptBuyBackOffers.php").get(1).get("acceptflag"));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error occured please retry...", shadowOf(retry).getMessage().toString());
        assertEquals(0, ReportTest.started(unknown).size());
    }
}
