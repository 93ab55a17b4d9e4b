/*
 * Static helpers shared across screens: custom and list dialogs, loading a drawable from a URL,
 * showing and hiding the soft keyboard, connectivity checks, image-loader options with a
 * first-display animation, app version and device info, and opening the login screen. The dialog
 * and alertDialog fields keep the most recently created dialog of each kind. dismissDialog and
 * dismissAlertDialog therefore act only on the latest one and need a prior show or create call.
 * options is built once on first request and reused.
 */
package com.qualero.android.imsmart.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Utils {

	/**
	 * Most recent dialog from either showCustomDialog overload. It is null until one has run, so
	 * dismissDialog called earlier throws NullPointerException.
	 */
	private static Dialog dialog;
	/**
	 * Set by createAlertDialog and closed by dismissAlertDialog.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Built lazily by getDisplayImageOptions and shared by every caller.
	 */
	private static DisplayImageOptions options;

	/* Show Custom Header Dialog */
	public static void showCustomDialog(final Activity context, String title, String mesg) {
		// The new dialog goes to the static field, for dismissDialog, and also to a final local
		// that the OK button's listener captures.
		final Dialog shown = dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setTitle(null);
		View myView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		dialog.setContentView(myView);

		TextView titleTV = (TextView) dialog.findViewById(R.id.title_text_view);
		titleTV.setText(title);

		TextView contentTV = (TextView) dialog.findViewById(R.id.content_text_view);
		contentTV.setText(mesg);

		Button okBtn = (Button) dialog.findViewById(R.id.dialog_close);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses this dialog, even when a later showCustomDialog call has replaced the
				// static field.
				shown.dismiss();
				
			}
		});

		// Not cancelable, so the back key and outside taps do not close it; only the OK button or
		// dismissDialog does.
		dialog.setCancelable(false);

		dialog.show();
	}

	/**
	 * The caller's listener replaces the default close action on OK. Because the dialog is not
	 * cancelable, that listener must close it itself, for example through dismissDialog.
	 */
	public static void showCustomDialog(final Activity context, String title, String mesg,View.OnClickListener listener) {
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setTitle(null);
		View myView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		dialog.setContentView(myView);

		TextView titleTV = (TextView) dialog.findViewById(R.id.title_text_view);
		titleTV.setText(title);

		TextView contentTV = (TextView) dialog.findViewById(R.id.content_text_view);
		contentTV.setText(mesg);

		Button okBtn = (Button) dialog.findViewById(R.id.dialog_close);
		okBtn.setOnClickListener(listener);

		dialog.setCancelable(false);

		dialog.show();
	}

	/* Dismiss Custom dialog */
	public static void dismissDialog() {
		dialog.dismiss();
	}

	/* Create Alert Dialog with ListView */
	public static AlertDialog createAlertDialog(Context cxt, String title, String[] list, AdapterView.OnItemClickListener listener) {

		// cxt must be an Activity, or the cast below throws ClassCastException.
		LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The activity's genListLayId view is passed as parent only to resolve layout params;
		// attachToRoot is false, so nothing is added to it.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gen_list_layout,
				(ViewGroup) ((Activity) cxt).findViewById(R.id.genListLayId), false);

		TextView tvTitle = (TextView) layout.findViewById(R.id.genListTitTv);

		tvTitle.setText(title);


		// Each string in list becomes one row, shown in the txtQuantity view of quantity_item_row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(cxt, R.layout.quantity_item_row, R.id.txtQuantity, list);

		ListView lvList = (ListView) layout.findViewById(R.id.genList);
		lvList.setAdapter(adapter);
		lvList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvList.setOnItemClickListener(listener);

		AlertDialog.Builder builder = new AlertDialog.Builder(cxt, R.style.CustomDialog);
		builder.setView(layout);

		// The dialog is created but not shown, so the caller must call show(). The same instance
		// is kept for dismissAlertDialog.
		alertDialog = builder.create();
		return alertDialog;
	}

	/* Dismiss AlertDialog */
	public static void dismissAlertDialog() {
		alertDialog.dismiss();
	}

	/* Load Image From Web */
	public static Drawable LoadImageFromWebOperations(String url) {
		// try-with-resources closes the stream on every path. Any exception, such as a malformed
		// URL or a failed connection, makes the method return null.
		try (InputStream is = (InputStream) new URL(url).getContent()) {
			return Drawable.createFromStream(is, "src name");
		} catch (Exception e) {
			return null;
		}

	}

	/* hide soft keyboard */
	public static void hideKeyboard(Activity context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard hides whichever view has focus.
		inputMethodManager.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
	}

	/* Show soft keyboard */
	public static void showKeyboard(Activity context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if it is hidden but hides it if it is already
		// showing.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/* check device connect to Wifi ,Mobile network */
	public static boolean isNetworkAvailable(Activity context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// && binds tighter than ||, so this is (mobile available) or (wifi available). Available
		// does not mean connected; isDataAvailable checks connection instead.
		if (mobileInfo != null && mobileInfo.isAvailable() || wifiInfo != null && wifiInfo.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/* check device is connected over Wifi or Mobile data */
	public static boolean isDataAvailable(Activity context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobileInfo != null && mobileInfo.isConnected() || wifiInfo != null && wifiInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/* Is null or empty string */
	public static boolean isNullOrEmpty(String value) {
		// Whitespace is not trimmed, so "" returns true but " " returns false.
		if (value == null) {
			return true;
		}
		if (value.isEmpty()) {
			return true;
		}
		return false;
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		if (options == null) {
			// One no_image_load placeholder serves for loading, an empty URI and failure. Images
			// are cached in memory and on disk, and EXIF orientation is applied.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image_load)
					.showImageForEmptyUri(R.drawable.no_image_load).showImageOnFail(R.drawable.no_image_load)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		}
		return options;
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by every listener instance and never cleared, so each URI animates only on its
		 * first successful load while the process lives. The synchronized wrapper guards
		 * concurrent access.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Scales from zero to full size around the view's centre (pivot 0.5, 0.5
					// relative to itself) over 300 ms. The overshoot interpolator briefly goes
					// past full size before settling.
					ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(300);
					animation.setInterpolator(new OvershootInterpolator());
					imageView.startAnimation(animation);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public static String getApplicationVerionName(Context context){
		// Stays null if the package lookup throws NameNotFoundException.
		String version = null;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static String getInfo(){
		// Four values separated by single spaces, in the order serial, brand, model, OS release.
		return String.format("%s %s %s %s", Build.SERIAL,Build.BRAND,Build.MODEL,Build.VERSION.RELEASE);
	}

	public static void logout(Context context) {

		// Only starts LoginActivity with no intent flags. The current activity and back stack are
		// left as they are, and nothing about the user is cleared here.
		Intent i = new Intent(context, LoginActivity.class);
		context.startActivity(i);
	}
}
