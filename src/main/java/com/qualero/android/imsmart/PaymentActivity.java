/*
 * Loads a page into a JavaScript-enabled WebView, with a bridge object exposed to page scripts as
 * INTERFACE and a custom client, and on each resume checks a preference flag before opening
 * ThankyouActivity.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.common.EasyWebViewClient;
import com.qualero.android.imsmart.common.WebJavaScriptInterface;

/**
 * The Payment tab: the shop's payment page. Once WaitingActivity has marked a payment as passed,
 * the next resume shows the thank-you screen.
 */
public class PaymentActivity extends Activity {

	/**
	 * Key in the "MyPreferences" file; only its presence is checked, never its value.
	 */
	static final String PASS_MARKER = "__PASS__PROCESS__";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		WebJavaScriptInterface jsInterface = new WebJavaScriptInterface(this);
		webView.addJavascriptInterface(jsInterface, "INTERFACE");
		webView.setWebViewClient(new EasyWebViewClient(this, jsInterface));
		webView.loadUrl(getString(R.string.menuFull2018));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences pref = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		if (pref.contains(PASS_MARKER)) {
			// Removing the flag before starting the screen makes it one-shot: later resumes, such
			// as coming back from ThankyouActivity, don't open it again; commit writes
			// synchronously.
			pref.edit().remove(PASS_MARKER).commit();
			startActivity(new Intent(this, ThankyouActivity.class));
		}
	}
}
