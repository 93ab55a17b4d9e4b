/*
 * Login screen. It shows the app name and version, opens MainActivity at once, and asks the server
 * whether a newer version exists when a network connection is available. The login button sends
 * the AES-encrypted user name and password, plus fixed parameters from string resources, as a
 * form-encoded POST through HttpHelper. A reply with code "A" stores the entered credentials on
 * AppController's current user and opens MainActivity. Any other reply shows a failure dialog and
 * clears the fields. Replies arrive on the main thread, and a null parse gives no feedback.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.common.CheckMobileApplicationResponse;
import com.qualero.android.imsmart.common.LoginAuthdistbusResponse;
import com.qualero.android.imsmart.model.User;
import com.qualero.android.imsmart.utils.AESEncrypter;
import com.qualero.android.imsmart.utils.ServiceHelper;
import com.qualero.android.imsmart.utils.Utils;

public class LoginActivity extends Activity {

	private static final String TAG = "LoginActivity";

	private EditText edtUserName;
	private EditText edtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		edtUserName = (EditText) findViewById(R.id.edtUserName);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		// Both fields are read at click time.
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(edtUserName.getText().toString(), edtPassword.getText().toString());
			}
		});
		setProgressBarIndeterminateVisibility(false);
		// Starts MainActivity as soon as this screen is created, before any login.
		showMainView();

		Utils.hideKeyboard(this);

		// Display Version Name on Screen
		TextView appNameVersion = (TextView) findViewById(R.id.appNameVersion);
		// Builds, for example, "Shop Version 1.2 ++ (SSO)" from app_name "Shop" and version name
		// "1.2".
		appNameVersion.setText(getString(R.string.app_name) + " Version "
				+ Utils.getApplicationVerionName(this) + " ++ (SSO)");

		// Check for a newer application version when a network connection is available.
		if (Utils.isDataAvailable(this)) {
			CheckMobileApplicationVersion();
		} else {
			Utils.showCustomDialog(this,
					getString(R.string.title_network_fail),
					getString(R.string.network_fail));
		}
	}


	
	/**
	 * Each value is encrypted on its own. A failed encryption is only logged and leaves that value
	 * null.
	 */
	private void login(final String userName, final String password) 
	{
		String encUser = null, encPass = null;

		try {
			encUser = AESEncrypter.encrypt(userName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			encPass = AESEncrypter.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Uri.Builder builder = new Uri.Builder()
					.appendQueryParameter(getString(R.string.key_requestType), getString(R.string.requestType))
					.appendQueryParameter(getString(R.string.key_encUsername), encUser)
					.appendQueryParameter(getString(R.string.key_encPassword), encPass)
					.appendQueryParameter(getString(R.string.key_authUser), getString(R.string.authUser))
					.appendQueryParameter(getString(R.string.key_authPwd), getString(R.string.authPwd))
					.appendQueryParameter(getString(R.string.key_siteName), getString(R.string.siteName))
					.appendQueryParameter(getString(R.string.key_info), Utils.getInfo());
			
			// getEncodedQuery gives the percent-encoded "k1=v1&k2=v2…" string that HttpHelper
			// sends as the POST body.
			String query = builder.build().getEncodedQuery();

			new HttpHelper<LoginAuthdistbusResponse>().post(getString(R.string.url_login), query, 
					new HttpHelper.Callback<LoginAuthdistbusResponse>() {		

				@Override
				public LoginAuthdistbusResponse execute(String xml){
					return ServiceHelper.getLoginAuthdistbusResponse(LoginActivity.this, xml);
				}

				@Override
				public void finish(LoginAuthdistbusResponse data){
					// reply code "A" means the login was accepted
					if (data.replyCode.equals("A")) {
						// The user object is shared through AppController. The values are stored
						// as they were typed, and the order is reset to null for the new session.
						User user = AppController.getInstance().getCurrentUser();
						user.setUserName(userName);
						user.setPassword(password);
						user.setOrder(null);
						showMainView();
					} else {
						Utils.showCustomDialog(LoginActivity.this,
								getString(R.string.dialog_title),
								getString(R.string.login_fail));

						clearText();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends encrypted service credentials, the app name, the installed version name and the site
	 * name. The server's reply decides whether a new-version dialog is shown.
	 */
	private void CheckMobileApplicationVersion() 
	{
		String encUser = null, encPass = null;
		PackageInfo packageInfo = null;

		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Captured so finish can compare it after the reply arrives.
		final String versionName = packageInfo.versionName;

		try {
			encUser = AESEncrypter.encrypt("YOUR_SERVICE_USER");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			encPass = AESEncrypter.encrypt("YOUR_SERVICE_PASSWORD");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Uri.Builder builder = new Uri.Builder()
			.appendQueryParameter(ServiceConstant.KEY_USER_ENCRYPT, encUser)
			.appendQueryParameter(ServiceConstant.KEY_PWD_ENCRYPT, encPass)
			.appendQueryParameter(getString(R.string.key_appName), getString(R.string.app_name))
			.appendQueryParameter(getString(R.string.key_appVersion), packageInfo.versionName)
			.appendQueryParameter(getString(R.string.key_siteName), getString(R.string.siteName));
		
		String query = builder.build().getEncodedQuery();

		new HttpHelper<CheckMobileApplicationResponse>().post(getString(R.string.url_checkMobileApplicationVersion), query, 
				new HttpHelper.Callback<CheckMobileApplicationResponse>() {

			@Override
			public CheckMobileApplicationResponse execute(String xml) {
				return ServiceHelper.getMobileVersionResponse(LoginActivity.this, xml);
			}

			@Override
			public void finish(CheckMobileApplicationResponse data) 
			{
				try {
					// The dialog appears only on success with a non-empty current version that
					// differs from the installed one. Installed "1.2" against server "1.3" shows
					// it, and so would any other difference. Null fields in the reply raise the
					// NullPointerException caught below.
					if (data.replyCode.equals(ReplyCode.SUCCESS) && !data.currVersion.equals("") && !versionName.equals(data.currVersion)) {
						Utils.showCustomDialog(LoginActivity.this,
								getString(R.string.title_newVersion),
								getString(R.string.msg_newVersion));
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showMainView() 
	{
		// Starts MainActivity with a plain explicit intent.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	public void forgotPasswordClick(View v) 
	{
		Intent newActivity = new Intent(this, ForgotPasswordActivity.class);
		startActivity(newActivity);
	}

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// When an intent is delivered to this running instance, the fields are emptied for a fresh
		// login.
		clearText();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	/**
	 * Empties both fields and puts focus on the user name.
	 */
	private void clearText() 
	{
		edtUserName.setText("");
		edtPassword.setText("");
		edtUserName.requestFocus();
	}
}
