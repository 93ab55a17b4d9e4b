/*
 * Sends a URL-encoded form POST with Apache HttpClient and returns the response body as a string.
 * If building the entity, executing the request or reading the body throws an IOException, it
 * returns null instead.
 */
package com.qualero.android.imsmart.utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Poster {

	public String post(String url, ArrayList<NameValuePair> param) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		// Stays null when any IOException or ClientProtocolException is caught, so callers must
		// treat null as a failed request rather than an empty reply.
		String result = null;
		try {

			httppost.setEntity(new UrlEncodedFormEntity(param));

			HttpResponse httpResponse = httpClient.execute(httppost);

			result = EntityUtils.toString(httpResponse.getEntity());

		} catch (ClientProtocolException ce) {

		} catch (IOException ioe) {

		}
		return result;
	}
}
