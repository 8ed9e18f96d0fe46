package com.lanravio.mobilediagnostic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

import garteto.soap.JsonWrapper;
import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class SoapClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void callsServicesUnderTheStoredServerAndReadsTheirItems() throws Exception {
        SoapClient client = new SoapClient(context);
        Hashtable<String, String> request = new Hashtable<>();
        request.put("api_key", "key-1");
        request.put("device_id", "device-1");
        try (SoapServer server = new SoapServer()) {
            DiagnosticConstants.profileServerUrl = server.profileUrl();
            assertEquals(server.profileUrl(), client.getServiceUrl(context));

            PreferenceHelper.setString(context, "server_url_key", server.baseUrl());
            String service = client.getServiceUrl(context);
            JsonWrapper config = client.callSoap(service + "getConfigurations.wsdl", "getCatalogEntry",
                    service + "getConfigurations_data.php", request);
            assertEquals("key-1", server.requests("getConfigurations_data.php").get(0).get("api_key"));
            assertEquals(0, ((JsonWrapper) config.getItem(0)).get("value"));
            JsonWrapper data = (JsonWrapper) config.getItem(2);
            assertEquals("datastring", data.get("key"));
            assertTrue(data.get("value").toString().contains("\"STRESS_LOAD\""));

            JsonWrapper profile = client.callSoap(service + "deviceprofileInfo.wsdl", "getCatalogEntry",
                    service + "deviceprofileData.php", request);
            JsonWrapper tests = (JsonWrapper) ((JsonWrapper) profile.getItem(0)).get("value");
            assertEquals("Touch", ((JsonWrapper) tests.getItem(0)).get("key"));
            assertEquals("30^~4^~x^~7^~85^~10", ((JsonWrapper) tests.getItem(0)).get("value"));

            JsonWrapper upload = client.callSoap(service + "deviceStatus.wsdl", "getCatalogEntry",
                    service + "deviceStatusData.php", request);
            assertTrue(upload.toString().contains("key=transaction_id; value=3;"));
        }
        // The server is gone: the call gives null instead of an answer.
        String service = client.getServiceUrl(context);
        assertNull(client.callSoap(service + "tips.wsdl", "getCatalogEntry", service + "tipsData.php", request));
    }
}
