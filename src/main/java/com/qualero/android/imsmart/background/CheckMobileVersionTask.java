package com.qualero.android.imsmart.background;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.qualero.amway.R;
import com.qualero.android.imsmart.ReplyCode;
import com.qualero.android.imsmart.ServiceConstant;
import com.qualero.android.imsmart.common.CheckMobileApplicationResponse;
import com.qualero.android.imsmart.utils.AESEncrypter;
import com.qualero.android.imsmart.utils.ServiceHelper;
import com.qualero.android.imsmart.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CheckMobileVersionTask extends
		AsyncTask<Void, Void, CheckMobileApplicationResponse> {

	private Context mContext;
	/**
	 * Set in doInBackground and read in onPostExecute, so it carries the installed version between
	 * the two threads.
	 */
	private PackageInfo packageInfo;

	public CheckMobileVersionTask(Context context) {
		mContext = context;
	}

	@Override
	protected CheckMobileApplicationResponse doInBackground(Void... params) {
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// Both credential values go through AESEncrypter before being placed in the form body.
			String user = AESEncrypter.encrypt("SERVICE_USER_PLACEHOLDER");
			String pwd = AESEncrypter.encrypt("SERVICE_PASSWORD_PLACEHOLDER");

			String urlString = mContext
					.getString(R.string.url_checkMobileApplicationVersion);
			URL url = new URL(urlString);
			HttpsURLConnection conn = (HttpsURLConnection) url
					.openConnection();
			// Timeouts are in milliseconds: 10 seconds to read, 15 seconds to connect.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			// Uri.Builder is used only to produce a percent-encoded key=value&key=value string,
			// which becomes the POST body.
			String postData = new Uri.Builder()
					.appendQueryParameter(ServiceConstant.KEY_USER_ENCRYPT, user)
					.appendQueryParameter(ServiceConstant.KEY_PWD_ENCRYPT, pwd)
					.appendQueryParameter(
							mContext.getString(R.string.key_appName),
							mContext.getString(R.string.app_name))
					.appendQueryParameter(
							mContext.getString(R.string.key_appVersion),
							packageInfo.versionName)
					.appendQueryParameter(
							mContext.getString(R.string.key_siteName),
							mContext.getString(R.string.siteName))
					.build().getEncodedQuery();
			// The body has to be written before the response code is read; getOutputStream already
			// opens the connection, so the later connect() has no further effect.
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			writer.write(postData);
			writer.flush();
			writer.close();
			os.close();
			conn.connect();
			int responseCode = conn.getResponseCode();

			// Any status other than 200 falls through to the final return null.
			if (responseCode == HttpsURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				String result = readStream(inputStream);
				return ServiceHelper.getMobileVersionResponse(mContext, result);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
		    e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lines are joined without separators, so a body of "a\nb" yields "ab"; an IOException during
	 * reading returns whatever was read up to that point.
	 */
	public static String readStream(InputStream is) {
		StringBuffer inputString = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					inputString.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return inputString.toString();
	}

	@Override
	protected void onPostExecute(CheckMobileApplicationResponse result) {
	    
	    try{
    		// A dialog appears only when the reply code is SUCCESS and the current version differs
    		// from the installed versionName; a null result throws NullPointerException here,
    		// which is caught, so nothing is shown.
    		if (result.replyCode.equals(ReplyCode.SUCCESS)
    				&& !packageInfo.versionName.equals(result.currVersion)) {
    			// The cast requires the context passed to the constructor to be an Activity.
    			Utils.showCustomDialog(
    					(Activity) mContext,
    					mContext.getString(R.string.title_newVersion),
    					mContext.getString(R.string.msg_newVersion));
    		}
	    }catch(NullPointerException e){
	        e.printStackTrace();
	    }
	}

}
