/*
 * Holds at most one dialog in a static field: showing a new one first dismisses any open one, and
 * dismissing clears the field, so repeated dismiss calls do nothing.
 */
package com.qualero.android.imsmart.utils;

import android.content.Context;

import com.qualero.android.imsmart.common.MyProgressDialog;

/**
 * The one loading dialog shown while a background request runs.
 */
public class CommonUtils {

	private static MyProgressDialog loadingDialog;

	public static void showLoadingDialog(String message, Context context) {
		dismissLoadingDialog();
		loadingDialog = MyProgressDialog.show(context, message, null);
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
