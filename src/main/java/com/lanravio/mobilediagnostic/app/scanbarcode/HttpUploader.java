/*
 * Sends JSON to a server with HTTP POST and parses the reply as JSON. postJson puts the
 * form-encoded JSON in the request body. postMultipart puts the JSON in the query string as
 * data=... and streams a file as one multipart part under a fixed boundary. Both return null on
 * any exception or on a status other than 200, and both disconnect in a finally block. The server
 * address comes from a stored preference, and getUploadUrl appends a path constant to it.
 */
package com.lanravio.mobilediagnostic.app.scanbarcode;

import android.content.Context;
import android.util.Log;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploader {
    
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    /**
     * Fixed multipart boundary. The part header and the closing line are both built from it, so
     * they must stay in step.
     */
    private String boundary =  "AaB03x87yxdkjnxvi7";
    
    private static final char PARAM_SEPARATOR = '&';
    private static final char KEY_VALUE_SEPARATOR = '=';    
    private Context context;

    private String tag = getClass().getName()+"Tag";

    public HttpUploader(Context context){
	this.context = context;
    }
    
    public String getServerUrl(Context context){
	String url = "";
	url = PreferenceHelper.getString(context, "server_url_key", "");
	return url;
    }
    
    
    public String getUploadUrl(Context context){

	String url = getServerUrl(context) + DiagnosticConstants.wsdlsPath;
	return url;
    }
    
    /**
     * Returns the reply parsed as a JSON object. It returns null when the URL is malformed, the
     * connection or the parse fails, or the status is not 200; failures are only logged.
     */
    public JSONObject postJson(String url, JSONObject request){
	HttpURLConnection conn = null;
	JSONObject response = null;
	
	try{
		URL urlObj = new URL(url);
		conn = (HttpURLConnection) urlObj .openConnection();
		
		if (conn != null){

		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setUseCaches(false);
		    // The read timeout is 10 s and the connect timeout 15 s. Either expiry raises an
		    // IOException, which yields null.
		    conn.setReadTimeout(10000);
		    conn.setConnectTimeout(15000);
		    conn.setRequestMethod("POST");
		    conn.connect();
		    
		    // The body is "data=" followed by the JSON text, form-encoded as UTF-8.
		    String data = "data=" + URLEncoder.encode(request + "", "UTF-8");
		    	    
		    DataOutputStream dataoutputstream = new DataOutputStream(conn.getOutputStream());
		    // URL encoding leaves only ASCII characters, so the default charset used by getBytes
		    // does not alter the body.
		    dataoutputstream.write(data.getBytes());
		    dataoutputstream.flush();
		    dataoutputstream.close();
		    
		    StringBuilder total = new StringBuilder();	
		    // Reading the status also completes the request. On any other status the body is not
		    // read and the message is only logged.
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
			String line;
			while ((line = r.readLine()) != null) {
			    total.append(line).append('\n');
			}
			r.close();
						
			Log.d(tag,total.toString());
			response = new JSONObject(total.toString());
						
		   }else{
			Log.w(tag,conn.getResponseMessage());
		   }
		}
	}catch(MalformedURLException e){
		Log.w(tag,"MalformedURLException occured");
		e.printStackTrace();
	} catch (IOException e) {
	    Log.w(tag,"IOException occured");
	    e.printStackTrace();
	} catch (JSONException e) {
	    Log.w(tag,"JSONException occured");
	    e.printStackTrace();
	} catch (Exception e) {
	    Log.w(tag,"Exception occured");
	    e.printStackTrace();
	} finally {
	    if (conn != null) conn.disconnect();
		
	}
	return response;
    }

    
    /**
     * Returns the parsed JSON reply or null, like postJson. Here the JSON travels in the URL query
     * and the file, if it is not empty, in the multipart body. No timeouts are set here.
     */
    public JSONObject postMultipart(String url, JSONObject request, File file){
	HttpURLConnection conn = null;
	JSONObject response = null;
	
	Map<String, String> params = new HashMap<String, String>();
	params.put("data", request+"");
	
	try{
		// e.g. request {"a":1} gives url?data=%7B%22a%22%3A1%7D.
		URL urlObj = new URL(url + "?"+ encodeParams(params));
		conn = (HttpURLConnection) urlObj .openConnection();

		if (conn != null){

		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setRequestMethod("POST");
		    
		    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);
		    
		    conn.connect();	    
		    DataOutputStream dataoutputstream = new DataOutputStream(conn.getOutputStream());
		    // An empty file adds no part header or content, so the body holds only a line break
		    // and the closing boundary.
		    if (file.length()>0){
			FileInputStream filein = new FileInputStream(file);
			dataoutputstream.writeBytes(twoHyphens + this.boundary + this.lineEnd);
			dataoutputstream.writeBytes("Content-Disposition: form-data; name=\"fileToUpload\"; filename=\""+ file.getName() +"\"" + this.lineEnd);
			dataoutputstream.writeBytes(this.lineEnd);
			
			// The buffer is the file size capped at 20480 bytes. A 5000-byte file fits one buffer,
			// while a 50000-byte file is copied in chunks of at most 20480 bytes.
			byte fileBtye[]= new byte[Math.min((int)file.length(), 20480)];
			int i;
			
			while( (i=filein.read(fileBtye)) !=-1){
			    dataoutputstream.write(fileBtye, 0, i);
			}
		    }
		    dataoutputstream.writeBytes(this.lineEnd);
		    // The closing delimiter is two hyphens, the boundary, then two more hyphens.
		    dataoutputstream.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + lineEnd);
		    
		    dataoutputstream.flush();	    
		    StringBuilder total = new StringBuilder();
		    int code = conn.getResponseCode();
		    Log.d(tag,"httpresult code "+ code);
		    if(code == HttpURLConnection.HTTP_OK){
			BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
			String line;
			while ((line = r.readLine()) != null) {
			    total.append(line+"\n");
			}
			r.close();
						
			Log.d(tag,total.toString());
			response = new JSONObject(total.toString());
						
		   }else{
			Log.w(tag,conn.getResponseMessage());			
		   }
		}
	}catch(MalformedURLException e){
		Log.w(tag,"MalformedURLException occured");
		e.printStackTrace();
	} catch (IOException e) {
	    Log.w(tag,"IOException occured");
	    e.printStackTrace();
	} catch (JSONException e) {
	    Log.w(tag,"JSONException occured");
	    e.printStackTrace();
	} catch (Exception e) {
	    Log.w(tag,"Exception occured");
	    e.printStackTrace();
	} finally {
	    if (conn != null) conn.disconnect();
		
	}
	return response;
    }
        
    /**
     * Writes the same file part and closing boundary that postMultipart writes inline. I/O errors
     * are printed and not rethrown, so the caller cannot tell a partial body from a full one.
     */
    private void writeFilePart(DataOutputStream dataoutputstream, File file) {
	try {	    
	    if (file.length()>0){
		FileInputStream filein = new FileInputStream(file);    	    
		dataoutputstream.writeBytes(twoHyphens + this.boundary + this.lineEnd);
		dataoutputstream.writeBytes("Content-Disposition: form-data; name=\"fileToUpload\"; filename=\""+ file.getName() +"\"" + this.lineEnd);
		dataoutputstream.writeBytes(this.lineEnd);
		
		byte fileBtye[]= new byte[Math.min((int)file.length(), 20480)];
		int i;
		
		while( (i=filein.read(fileBtye)) !=-1){
		    dataoutputstream.write(fileBtye, 0, i);
		}
	    }
	    dataoutputstream.writeBytes(this.lineEnd);	    
	    dataoutputstream.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + lineEnd);
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
       
    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order. Only values
     * are URL-encoded; keys are appended as they are. A null map yields an empty string.
     */
    public static String encodeParams(Map<String, String> map) {
	StringBuilder encodedParams = new StringBuilder();
	if (map != null) {	
	    boolean first = true;
	    for (String key : map.keySet()) {		
		// The separator goes before every entry but the first, so there is no leading or trailing
		// &.
		if (!first)encodedParams.append(PARAM_SEPARATOR);
		encodedParams.append(key).append(KEY_VALUE_SEPARATOR).append(URLEncoder.encode(map.get(key)));
		first = false;
	    }
	}
	return encodedParams.toString();
    }

}
