/*
 * Watches WebView navigation to spot the payment page and a session timeout.
 * shouldOverrideUrlLoading sets a paying flag for the mpos checkout path or the configured payment
 * path, and logs out on the timeout URL. onPageFinished then passes the finished URL once to
 * window.INTERFACE.processContent and clears the flag.
 */
package com.qualero.android.imsmart.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import com.qualero.amway.R;
import com.qualero.android.imsmart.utils.Utils;

public class EasyWebViewClient extends WebViewClient {
	private Context context;
	private WebJavaScriptInterface jsInterface = null;
	private String path;
	private Thread mThread;
	
	private boolean paying = false;
	
	public EasyWebViewClient(Context context, WebJavaScriptInterface jsInterface) {
		this.context = context;
		this.jsInterface = jsInterface;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Uri uri = Uri.parse(url);
		path = uri.getEncodedPath();
		
		if(path != null && path.contains("/checkout/multi/hop/mpos"))
		{
			paying = true;
		}
		
		if (context.getString(R.string.payment_path).equals(path)) {
			paying = true;
			// Returning false lets the WebView load the payment page itself.
			return false;
		}else if(url.equals(context.getString(R.string.url_timeout))){
			// session timed out: log out
			 Utils.logout((Activity)context);
			 // Returning true keeps the WebView from loading the timeout page. The cast above
			 // requires the context to be an Activity.
			 return true;
		}
		
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		super.onPageStarted(view, url, favicon);	
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		if(paying){
			paying = false;
			view.loadUrl(String.format("javascript:window.INTERFACE.processContent('%1$s');",toJsStringContent(url)));
		}
		
		super.onPageFinished(view, url);
	}

	private static String toJsStringContent(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
