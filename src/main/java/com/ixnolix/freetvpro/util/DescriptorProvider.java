/*
 * Fetches the add-on list from a server on its own thread and parses it into one map per add-on
 * plus a shared header map, then hands both to IPTVManager. run builds the request URL from the
 * native server address and the system id, reads the reply line by line, and on any exception
 * clears what it had read and calls itself again, up to six attempts in all. initDataMap gives
 * each new add-on block the default values that CodecDownloader later requires.
 */
package com.ixnolix.freetvpro.util;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.jni.FreeTVProJni;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DescriptorProvider extends Thread{

	private final String TAG = DescriptorProvider.class.getSimpleName();

	private boolean isSuccess;
	private Context mContext;
	private final int CONNECTION_TIME_OUT = 5000;
	private final int RETRY_MAX_COUNT = 5;
	/**
	 * Counts failed attempts across the recursive calls to run.
	 */
	private int mRetryCount = 0;

	private ArrayList<HashMap<String, String>> mDescriptors;
	private HashMap<String, String> mDescriptorHeaderInfo;

	public DescriptorProvider(Context context){
		mContext = context;
		mDescriptorHeaderInfo = new HashMap<String, String>();
		mDescriptors = new ArrayList<HashMap<String,String>>();
	}

	public void run() {
		HttpURLConnection conn = null;
		FreeTVProJni freeTvProJni = IPTVManager.getFreeTvProJni();
		String addonServerUrl = freeTvProJni.GetServerURL(1);
		String systemIdParam = DescriptorConstant.URL_PARAM_SYSTEM_ID;
		String typeParam = DescriptorConstant.URL_PARAM_TYPE;
		
		Log.d(TAG, addonServerUrl == null ?
				"Unsupported Device" : "Supported Device" );
		
		// No server address means the device is unsupported, and nothing is published to
		// IPTVManager.
		if(addonServerUrl == null || addonServerUrl.isEmpty()) return;
		int isInternalAddr =
			SystemProperties.getInt("ro.build.internalserver", 0);
		
		if(isInternalAddr==1) {
			addonServerUrl = DescriptorConstant.SERVER_LOCAL_URL;
		}

		// The R.string.http prefix is added only when the address does not already contain it
		// anywhere.
		if(addonServerUrl.indexOf(mContext.getString(R.string.http)) == -1)
			addonServerUrl = mContext.getString(R.string.http) + addonServerUrl;

		String systemId = SystemProperties.get("ro.build.loader.systemid");
		// A leading "0x" is dropped, so an id "0x1A2B" yields a URL ending in
		// ?systemid=1A2B&type=addons.
		systemId = systemId.replaceFirst("^0x", "");
		addonServerUrl = addonServerUrl + systemIdParam + systemId;

		if(!typeParam.isEmpty()) {
			addonServerUrl = addonServerUrl + typeParam;
		}
		
		try {
			URL url = new URL(addonServerUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECTION_TIME_OUT);
			conn.setReadTimeout(CONNECTION_TIME_OUT);
			conn.setRequestMethod(DescriptorConstant.REQUEST_METHOD);
			conn.setRequestProperty(DescriptorConstant.REQUEST_PROPERTY,
					DescriptorConstant.CONNECTION_CLOSE);

			InputStream is = conn.getInputStream();
			InputStreamReader iReader = new InputStreamReader(is);
			BufferedReader bReader = new BufferedReader(iReader);

			HashMap<String, String> readData = null;
			if(bReader!=null){
				String addonInfo = null;

				// A line without '=' opens a new add-on with that line as its Subject, the
				// key=value lines after it fill that add-on, and lines starting with # or blank
				// lines are skipped. For example "Codec A" followed by "NeedExt=1" gives a block
				// with Subject "Codec A", NeedExt "1" and the other defaults.
				while ((addonInfo = bReader.readLine()) != null) {
					if(addonInfo.startsWith("#")) continue;
					if(addonInfo.length() == 0) continue;
					if(addonInfo.indexOf("=") == -1) {
						if(readData!=null){
							mDescriptors.add(readData);
						}
						readData = new HashMap<String, String>();
						initDataMap(readData);
						readData.put(DescriptorConstant.K_SUBJECT, addonInfo);
					} else { // means has '='
						// split at the first '=' only, so a value may hold '=' or be empty
						String key = addonInfo.split("=", 2)[0].trim();
						String value = addonInfo.split("=", 2)[1].trim();

						// Version, Info and Descr are list-wide header fields and never go into an
						// add-on block; a later duplicate overwrites an earlier one.
						if(key.equals(DescriptorConstant.K_VERSION) ||
							key.equals(DescriptorConstant.K_INFO) ||
							key.equals(DescriptorConstant.K_DESCR)) {
							mDescriptorHeaderInfo.put(key, value);
						} else {
							readData.put(key, value);
						}
					}
				}//while
				// The last block has no following subject line to flush it, so it is added here.
				if(readData != null){
					mDescriptors.add(readData);
				}
				bReader.close();
				iReader.close();
				is.close();			
				conn.disconnect();
			}//if
			isSuccess = true;
		} catch (Exception e){
			Log.e(TAG, "Failed to read the add-on descriptors", e);
			if(conn != null) conn.disconnect();
			mRetryCount++;
			// a retry reads the whole list again
			mDescriptors.clear();
			mDescriptorHeaderInfo.clear();
			
			// Failures 1 to 5 each start another run; the sixth failure stops, leaving both
			// collections empty.
			if(mRetryCount < RETRY_MAX_COUNT +1)run();
		}//try~catch

		// Each recursion level publishes the same two objects, so IPTVManager ends up with
		// whatever the final attempt left in them.
		IPTVManager.setDescriptorHeaderInfo(mDescriptorHeaderInfo);
		IPTVManager.setDescriptors(mDescriptors);
	}

	/**
	 * Defaults keep NeedExt, NeedDec and NeedReboot at "0" and the text fields empty, so keys
	 * absent from the reply are still present in the map.
	 */
	public void initDataMap(HashMap<String, String> dataMap) {
		dataMap.put(DescriptorConstant.K_SUBJECT, "");
		dataMap.put(DescriptorConstant.K_NAME, "");
		dataMap.put(DescriptorConstant.K_DOWNURL, "");
		dataMap.put(DescriptorConstant.K_DESTDIR, "");
		dataMap.put(DescriptorConstant.K_NEEDEXT, "0");
		dataMap.put(DescriptorConstant.K_NEEDDEC, "0");
		dataMap.put(DescriptorConstant.K_NEEDREBOOT, "0");
	}
}
