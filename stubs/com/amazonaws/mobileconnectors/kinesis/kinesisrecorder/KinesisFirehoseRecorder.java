// Stand-in for the AWS Kinesis Firehose recorder (aws-android-sdk-kinesis is not served here).
// saveRecord queues a record on disk under the given directory; submitAllRecords sends the
// queued records to Kinesis Firehose (PutRecordBatch, signed with the core SDK's AWS4Signer and
// the given credentials) and removes those the service accepted. Failures leave the queue in
// place and throw AmazonClientException.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Regions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KinesisFirehoseRecorder {

    private static final long MAX_QUEUE_BYTES = 5L * 1024 * 1024;
    private static final int MAX_BATCH = 500;
    private static final Object LOCK = new Object();

    private final File queueFile;
    private final Regions region;
    private final AWSCredentialsProvider credentialsProvider;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        File folder = new File(directory, "FirehoseRecorder");
        folder.mkdirs();
        this.queueFile = new File(folder, "records");
        this.region = region;
        this.credentialsProvider = credentialsProvider;
    }

    public void saveRecord(String data, String streamName) {
        String line = streamName + "\t" + Base64.encodeToString(data.getBytes(), Base64.NO_WRAP) + "\n";
        synchronized (LOCK) {
            if (queueFile.length() + line.length() > MAX_QUEUE_BYTES) {
                throw new AmazonClientException("record queue is full");
            }
            try (Writer out = new OutputStreamWriter(new FileOutputStream(queueFile, true), "UTF-8")) {
                out.write(line);
            } catch (Exception e) {
                throw new AmazonClientException("record not saved", e);
            }
        }
    }

    public void submitAllRecords() {
        synchronized (LOCK) {
            Map<String, List<String>> byStream = readQueue();
            Map<String, List<String>> left = new LinkedHashMap<>();
            AmazonClientException failure = null;
            for (Map.Entry<String, List<String>> entry : byStream.entrySet()) {
                List<String> records = entry.getValue();
                for (int start = 0; start < records.size(); start += MAX_BATCH) {
                    List<String> batch = records.subList(start, Math.min(records.size(), start + MAX_BATCH));
                    try {
                        putRecordBatch(entry.getKey(), batch);
                    } catch (AmazonClientException e) {
                        failure = e;
                        List<String> rest = left.get(entry.getKey());
                        if (rest == null) {
                            rest = new ArrayList<>();
                            left.put(entry.getKey(), rest);
                        }
                        rest.addAll(batch);
                    }
                }
            }
            writeQueue(left);
            if (failure != null) {
                throw failure;
            }
        }
    }

    private void putRecordBatch(String stream, List<String> records) {
        try {
            JSONArray items = new JSONArray();
            for (String data : records) {
                items.put(new JSONObject().put("Data", data));
            }
            byte[] body = new JSONObject().put("DeliveryStreamName", stream).put("Records", items)
                    .toString().getBytes("UTF-8");
            URI endpoint = URI.create("https://firehose." + region.getName() + ".amazonaws.com");
            DefaultRequest<Void> request = new DefaultRequest<>("Firehose");
            request.setEndpoint(endpoint);
            request.setResourcePath("/");
            request.setHttpMethod(HttpMethodName.POST);
            request.addHeader("X-Amz-Target", "Firehose_20150804.PutRecordBatch");
            request.addHeader("Content-Type", "application/x-amz-json-1.1");
            request.addHeader("Content-Length", String.valueOf(body.length));
            request.setContent(new ByteArrayInputStream(body));
            AWS4Signer signer = new AWS4Signer();
            signer.setServiceName("firehose");
            signer.setRegionName(region.getName());
            signer.sign(request, credentialsProvider.getCredentials());

            HttpURLConnection conn = (HttpURLConnection) endpoint.toURL().openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (!header.getKey().equalsIgnoreCase("Host") && !header.getKey().equalsIgnoreCase("Content-Length")) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder answer = new StringBuilder();
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new java.io.InputStreamReader(in, "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        answer.append(line);
                    }
                }
            }
            conn.disconnect();
            if (status != 200 || new JSONObject(answer.toString()).optInt("FailedPutCount", 0) != 0) {
                throw new AmazonClientException("PutRecordBatch failed: HTTP " + status + " " + answer);
            }
        } catch (AmazonClientException e) {
            throw e;
        } catch (Exception e) {
            throw new AmazonClientException("PutRecordBatch failed", e);
        }
    }

    private Map<String, List<String>> readQueue() {
        Map<String, List<String>> byStream = new LinkedHashMap<>();
        if (!queueFile.exists()) {
            return byStream;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(queueFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                String stream = line.substring(0, tab);
                List<String> records = byStream.get(stream);
                if (records == null) {
                    records = new ArrayList<>();
                    byStream.put(stream, records);
                }
                records.add(line.substring(tab + 1));
            }
        } catch (Exception e) {
            throw new AmazonClientException("record queue not readable", e);
        }
        return byStream;
    }

    private void writeQueue(Map<String, List<String>> byStream) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(queueFile, false), "UTF-8")) {
            for (Map.Entry<String, List<String>> entry : byStream.entrySet()) {
                for (String data : entry.getValue()) {
                    out.write(entry.getKey() + "\t" + data + "\n");
                }
            }
        } catch (Exception e) {
            throw new AmazonClientException("record queue not written", e);
        }
    }
}
