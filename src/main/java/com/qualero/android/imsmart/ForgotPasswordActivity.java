/*
 * Shows a web view that loads the forgot-password address from the string resources, with the
 * WebView's default settings.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.qualero.amway.R;

public class ForgotPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(getString(R.string.url_forgotpassword));
	}
}
