package com.snail.sdk.core.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alerts with one confirm button, and one progress dialog at a time.
 */
public class AlertUtil {

	private static ProgressDialog progressDialog;

	public static void show(Context context, String message) {
		show(context, message, null);
	}

	/**
	 * The listener, if any, runs when the confirm button is pressed.
	 */
	public static void show(Context context, String message, DialogInterface.OnClickListener l) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", l).show();
	}

	/**
	 * A progress dialog already showing is closed first, so only the newest one stays.
	 */
	public static void showProgress(Context context, String message) {
		hideProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public static void hideProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
