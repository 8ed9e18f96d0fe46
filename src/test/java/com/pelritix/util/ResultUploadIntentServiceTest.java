package com.pelritix.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.PelriTix;
import com.pelritix.common.ResponseCallback;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ResultServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ResultUploadIntentServiceTest.WorkKeepingJobScheduler.class)
public class ResultUploadIntentServiceTest {

    /** The job scheduler's shadow, also keeping the work items it is given (the platform hands them to the job). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<JobWorkItem> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            return super.enqueue(job, item);
        }
    }

    @Test
    public void batchResultsAreUploadedToTheRegisteredService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ResultServer server = new ResultServer()) {
            // The state a passed registration leaves.
            PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
            app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("key", "registered-key").putString("TransactionId", "tx-7")
                    .putString("AccessPath", server.baseUrl()).putBoolean("resultupload", true).commit();

            // A batch with a code the suite does not know: it ends at once as not performed.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            List<ResultBatch> payloads = new ArrayList<>();
            PelriTix.getInstance().setCallback(new ResponseCallback() {
                public void onResult(Result r) { }
                public void onPayload(ResultBatch b) { payloads.add(b); }
                public void onError(Throwable t) { }
            });
            ResultBatch batch = new ResultBatch();
            batch.setCodes(Collections.singletonList(4242));
            PelriTix.getInstance().startTestWithMap(host, batch, null);
            assertEquals(1, payloads.size());

            // The job the SDK queued runs with the work it was given.
            assertEquals(1, WorkKeepingJobScheduler.work.size());
            ResultUploadIntentService service = Robolectric.setupService(ResultUploadIntentService.class);
            service.onHandleWork(WorkKeepingJobScheduler.work.get(0).getIntent());

            assertEquals(1, server.stored().size());
            JSONObject sent = new JSONObject(server.stored().get(0));
            assertEquals("registered-key", sent.getString("apikey"));
            assertEquals("tx-7", sent.getString("transactionId"));
            JSONArray tests = sent.getJSONArray("inputTestResult");
            assertEquals(1, tests.length());
            assertEquals("4242", tests.getJSONObject(0).getString("testID"));
            assertEquals("Not Performed", tests.getJSONObject(0).getString("testResult"));
            assertEquals(1001, tests.getJSONObject(0).getInt("testReason"));
        }
    }
}
