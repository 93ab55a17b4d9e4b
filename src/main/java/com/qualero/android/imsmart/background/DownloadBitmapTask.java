package com.qualero.android.imsmart.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.model.Promotion;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView mImageView;
	private Context mContext;
	private ProgressDialog progress;
	private Handler mHandler;
	private Object mObject;

	/**
	 * Model mode: the handler must be non-null, because it is messaged whenever a bitmap arrives,
	 * even for an object that is neither a ProductItem nor a Promotion.
	 */
	public DownloadBitmapTask(Context mContext, Object object, Handler handler) {
		mHandler = handler;
		mObject = object;
		this.mContext = mContext;
	}

	public DownloadBitmapTask(Context context, ImageView imageView) {
		this.mContext = context;
		this.mImageView = imageView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;

		// Earlier downloads are discarded: for ("a", "b") the result is the bitmap of "b", and
		// with no URLs it is null.
		for (String requestUrl : params) {
			bitmap = downloadImage(requestUrl);
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			// A null mObject selects ImageView mode.
			if (mObject == null) {
				if (mImageView != null) {
					mImageView.setImageBitmap(result);
				}
			} else {
				if (mObject instanceof ProductItem) {
					ProductItem item = (ProductItem) mObject;
					item.setImage(result);
				} else if (mObject instanceof Promotion) {
					Promotion promotion = (Promotion) mObject;
					promotion.setImage(result);
				}
				mHandler.sendEmptyMessage(0);
			}
		}

	}

	private Bitmap downloadImage(String requestUrl) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes the image at full resolution.
		options.inSampleSize = 1;
		try {
			String tempUrl = requestUrl.replace(" ", "%20");
			InputStream inputStream = getHttpConnection(tempUrl);
			// decodeStream returns null for a null stream or undecodable data, so a failed request
			// simply gives a null bitmap.
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			// the stream is null when the server did not answer with 200
			if (inputStream != null) {
				inputStream.close();
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the body stream only on a 200 reply and null otherwise. Exceptions during the
	 * request are printed and also give null, while errors from URL parsing or openConnection
	 * propagate to downloadImage, which catches them.
	 */
	private InputStream getHttpConnection(String requestUrl)
			throws IOException {
		URL url = new URL(requestUrl);
		URLConnection conn = url.openConnection();
		InputStream inputStream = null;
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			}
		} catch (Exception ex) {
		    ex.printStackTrace();
		}

		return inputStream;
	}

}
