/*
 * Builds one HTTP POST body in multipart/form-data layout and reads back a JSON reply. The
 * constructor opens the connection and its output stream at once, so each add call writes straight
 * onto the request. Text goes through writer, but file bytes go through the raw outputStream
 * underneath it, so each step flushes writer before switching streams. Calls run as the
 * constructor, then any mix of the add methods, then finish once, since finish closes the stream.
 */
package com.lanravio.mobilediagnostic.app.registration_flow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartUploader {
    /**
     * Written before every part, and once more with a trailing "--" in finish; for the multipart
     * case it is also sent in the Content-Type header so the server can split the body.
     */
    private final String boundary;
    private static final String CRLF = "\r\n";
    private String charset;
    private OutputStream outputStream;
    /**
     * Its autoflush only fires on println, printf and format, not on append, so the methods here
     * flush by hand.
     */
    private PrintWriter writer;
    private HttpURLConnection connection;

    public MultipartUploader(String requestURL,
                             String charset, String mediaType)
            throws IOException {
        this.charset = charset;

        // creates a unique boundary based on time stamp
        boundary = "===" + System.currentTimeMillis() + "===";
        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);    // indicates POST method
        connection.setDoInput(true);
        // Only "multipart/form-data" sets a Content-Type header; "text/csv" and any other value
        // set none.
        switch (mediaType) {
            case "multipart/form-data":
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + boundary);
                break;
            case "text/csv":
                break;
        }

        // Getting the output stream connects, so an unreachable URL fails the constructor with
        // IOException.
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
                true);
    }

    /**
     * Example: name "id" and value "7" give "--" plus boundary, a Content-Disposition line naming
     * id, a text/plain line with the charset, an empty line, then "7", each ended by CRLF.
     */
    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(CRLF);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(CRLF);
        writer.append(CRLF);
        writer.append(value).append(CRLF);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append(CRLF);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(fileName).append("\"").append(CRLF);
        writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).append(CRLF);
        writer.append("Content-Transfer-Encoding: binary").append(CRLF);
        writer.append(CRLF);
        // The part headers must reach the stream before the file bytes, which bypass writer;
        // without this flush the bytes could land ahead of them.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        // Writes only bytesRead bytes of each read, so a short last chunk adds no stale buffer
        // data.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        inputStream.close();

        writer.append(CRLF);
        writer.flush();
    }

    /**
     * Adds a header field to the request.
     *
     * @param name  - name of the header field
     * @param value - value of the header field
     */
    public void addHeader(String name, String value) {
        // Writes the line into the request body through writer at the current position, not as a
        // connection request property.
        writer.append(name + ": " + value).append(CRLF);
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response parsed as a JSON object in case the server returned
     * status OK, otherwise an exception is thrown.
     */
    public JSONObject finish() throws IOException, JSONException {
        List<String> response = new ArrayList<>();

        writer.flush();
        // Closing writer also closes outputStream, so no add method can be used after this.
        writer.append("--").append(boundary).append("--").append(CRLF);
        writer.close();

        StringBuilder responseJSON = new StringBuilder();

        // checks server's status code first
        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                responseJSON.append(line).append("\n");
            }
            reader.close();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }

        // Throws JSONException when the body is not a single JSON object.
        JSONObject response_json = new JSONObject(responseJSON.toString());
        connection.disconnect();

        return response_json;
    }
}
