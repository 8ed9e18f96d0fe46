/*
 * Checks internet reachability in the background for the owning mobile data test. doInBackground
 * waits for a mobile network to come up. On one device model it then asks the owner directly;
 * otherwise it requests a web page and returns the HTTP status, or null on any failure.
 * onPostExecute turns that code into the owner's connectionReady flag, which is true only for 200
 * or 302.
 */
package com.pelritix.testlogic;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ConnectivityCheckTask extends AsyncTask<Void, Void, Integer>
{
	final MobileDataTest owner;
	ConnectivityCheckTask( MobileDataTest mdt)
	{
		super();
		this.owner=mdt;
	}

	protected Integer checkConnection(Void... voids){
		URL url;
		try{
			NetworkInfo mobile = owner.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Sleeps up to ten seconds in all so a mobile link that is still starting can settle;
			// an interruption jumps to the outer catch and yields null.
			if (mobile != null && !mobile.isConnectedOrConnecting())
				Thread.sleep(5000);
			if (mobile != null && !mobile.isConnected())
				Thread.sleep(5000);
			int responsecode = 0;

			if(Build.MODEL.equalsIgnoreCase("SM-J330L")) {
				return owner.checkConnectivity();

			} else {
				try
				{
					url=new URL("https://www.google.com/");
					HttpURLConnection httpURLConnection=(HttpURLConnection) url.openConnection();
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setReadTimeout(5000);
					// This call sends the request, and the five-second connect and read timeouts
					// bound how long it blocks.
					httpURLConnection.getResponseMessage();
					responsecode = httpURLConnection.getResponseCode();

				}

				catch (MalformedURLException e)
				{

					e.printStackTrace();
					return null;

				}

				catch (IOException e)
				{

					e.printStackTrace();
					return null;

				}
				catch (Exception e)
				{
					e.printStackTrace();
					return null;

				}
				return responsecode;

			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	protected void handleResponse(Integer responsecode){
		super.onPostExecute(responsecode);

		try
		{

			// Null, from any failure or interruption, counts as not ready, as does any code other
			// than 200 or 302.
			if(responsecode!=null) {
				// 200 OK or 302 redirect means the connection works
				if (responsecode == 200 ||
						responsecode == 302) {
					owner.connectionReady = true;
				}
				else{
					owner.connectionReady = false;
				}
			}
			else{
				owner.connectionReady = false;
			}
		} catch (Exception e)
		{

			e.printStackTrace();
		}
	}
	@Override
	protected Integer doInBackground(Void... voids) {
		return checkConnection(voids);
	}

	@Override
	protected void onPostExecute(Integer responsecode) {
		handleResponse(responsecode);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
