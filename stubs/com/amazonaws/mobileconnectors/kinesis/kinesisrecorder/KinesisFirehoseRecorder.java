// Stand-in for the AWS Kinesis Firehose recorder (aws-android-sdk-kinesis is not served here, and
// the delivery stream can't be had). saveRecord queues a record under the given directory;
// submitAllRecords moves the queued records into "FirehoseRecorder/submitted", one
// "<stream>\t<record>" line each, which is what the stand-in stores of what it was given.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class KinesisFirehoseRecorder {

    private static final Object LOCK = new Object();

    private final File queueFile;
    private final File submittedFile;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        File folder = new File(directory, "FirehoseRecorder");
        folder.mkdirs();
        queueFile = new File(folder, "records");
        submittedFile = new File(folder, "submitted");
    }

    public void saveRecord(String data, String streamName) {
        append(queueFile, (streamName + "\t" + data.replace("\n", " ") + "\n").getBytes());
    }

    public void submitAllRecords() {
        synchronized (LOCK) {
            try {
                if (queueFile.exists()) {
                    append(submittedFile, Files.readAllBytes(queueFile.toPath()));
                    queueFile.delete();
                }
            } catch (IOException e) {
                throw new AmazonClientException("records not submitted", e);
            }
        }
    }

    private static void append(File file, byte[] bytes) {
        synchronized (LOCK) {
            try {
                FileOutputStream out = new FileOutputStream(file, true);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new AmazonClientException("record not saved", e);
            }
        }
    }
}
