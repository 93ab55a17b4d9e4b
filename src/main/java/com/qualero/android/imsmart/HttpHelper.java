/*
 * Runs one HTTPS GET or POST off the main thread and hands the response body, as a single string,
 * to a caller's Callback for parsing. get and post each start an AsyncTask whose background step
 * calls HttpConnection. HttpConnection sends the query, reads the body only on a 200 reply, and
 * runs Callback.execute on the worker thread. The parsed value reaches Callback.finish on the main
 * thread only when it is non-null, so failures and null parses produce no callback.
 */
package com.qualero.android.imsmart;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper<T> {


	 /**
	  * execute runs on the background thread and gets null when the reply was not 200. finish runs
	  * on the main thread and only for a non-null result.
	  */
	 public interface Callback<A> {
		A execute(String xml);
		void finish(A result);
	}

	private static enum Method {
		Get,
		Post
	}

	/*
	 * This method is used to open inputstream and generate string from stream
	 * */
	public static String readStream(InputStream inputStream) {
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			// readLine drops line endings, so lines are joined with nothing between them ("a\nb"
			// becomes "ab"). The bytes are decoded with the platform default charset.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			// On a read error, the text gathered so far is still returned.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response.toString();
	}

	/**
	 * This method is used to get content encoding type
	 *
	 * @param conn
	 * @return the charset of the Content-Type header, else the content encoding, else utf-8
	 */
	private static String getEncoding(HttpURLConnection conn){
		// The header is lowercased first, so the charset comes back lowercase. For "text/xml;
		// Charset=UTF-8" the code finds "charset=", takes the rest and trims it, giving "utf-8".
		String contentType = conn.getHeaderField("Content-Type").toLowerCase();
		String charset = null;
		if(contentType.contains("charset=")){
			charset = contentType.substring(contentType.indexOf("charset=") + "charset=".length(), contentType.length());
			charset = charset.trim();
		} else if(conn.getContentEncoding() != null){
			charset = conn.getContentEncoding();
		}else{
			charset = "utf-8";
		}
		return charset;
	}

	/**
	 * Any exception from HttpConnection becomes a null result, so finish is skipped.
	 */
	public void get(final String _url, final String _query, final Callback<T> callback){

		final HttpHelper<T> client = this;

		new AsyncTask<Void, Void, T>(){

			@Override
			protected T doInBackground(Void... params) {
				T result = null;

				try {

					result = client.HttpConnection(_url, _query, callback, Method.Get);

				} catch(Exception e) {
					result = null;
				}

				return result;
			}

			@Override
			protected void onPostExecute(T result){
				if(result != null){
					callback.finish(result);
				}
			}

		}.execute();

	}

	/**
	 * Has no catch of its own. HttpConnection already turns I/O errors into a null result.
	 */
	public void post(final String _url, final String _query, final Callback<T> callback){

		final HttpHelper<T> client = this;

		new AsyncTask<Void, Void, T>(){
			@Override
			protected T doInBackground(Void... params) {
				return client.HttpConnection(_url, _query, callback, Method.Post);
			}

			@Override
			protected void onPostExecute(T result){
				if(result != null){
					callback.finish(result);
				}
			}

		}.execute();
	}

	private T HttpConnection(String _url, String _query, Callback<T> callback, Method method)
	{
		T result = null;
		HttpsURLConnection conn = null;

        try
        {
        	String xml = null;
        	// A GET carries the query in the URL, a POST in its body.
        	URL url = new URL(method == Method.Get ? _url + "?" + _query : _url);

	        conn = (HttpsURLConnection) url.openConnection();
	        // Timeouts are in milliseconds: 10 s to read, 15 s to connect.
	        conn.setReadTimeout(10000);
	        conn.setConnectTimeout(15000);
	        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

	        if (method == Method.Get) {
		        conn.setRequestMethod("GET");
	        } else {
	        	conn.setRequestMethod("POST");
	        }

	        conn.setDoInput(true);
	        if (method == Method.Post) {
		        // setDoOutput must come before getOutputStream. The query is written as the UTF-8
		        // request body.
		        conn.setDoOutput(true);
		        
		        OutputStream os = conn.getOutputStream();
		        BufferedWriter writer = new BufferedWriter(
		                new OutputStreamWriter(os, "UTF-8"));
		        writer.write(_query);
		        writer.flush();
		        writer.close();
		        os.close();
	        }
	
	        // For a POST, getOutputStream has already connected and this call does nothing. For a
	        // GET, this is where the connection opens.
	        conn.connect();
	        
	        // Any other status leaves xml null, and execute still receives it.
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	        	xml = HttpHelper.readStream(conn.getInputStream());
            }
	        
	        // The body is already a string, so the connection can be closed before parsing.
	        conn.disconnect();
	        result = callback.execute(xml);

        } catch (MalformedURLException e) {
        	e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        } catch (ProtocolException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
		}

        return result;
	}
}
