package com.snail.pay.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Asks for one runtime permission through a fragment. The fragment must pass its
 * onRequestPermissionsResult on to onResponse.
 */
public class PermissionRequest {

	public interface Callback {
		void onCallback(boolean isAllowed);
	}

	private Activity activity;
	private Fragment fragment;
	private int requestCode;
	private Callback callback;

	public PermissionRequest(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/**
	 * Answers at once when the permission is already held; otherwise the answer comes from
	 * onResponse for this requestCode. The first argument is not used (callers pass false).
	 */
	public void startRequest(boolean isForce, String permission, int requestCode, Callback callback) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			callback.onCallback(true);
			return;
		}
		this.requestCode = requestCode;
		this.callback = callback;
		fragment.requestPermissions(new String[] { permission }, requestCode);
	}

	/**
	 * Other request codes, or a second answer to the same request, are ignored.
	 */
	public void onResponse(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != this.requestCode || null == callback) {
			return;
		}
		Callback l = callback;
		callback = null;
		l.onCallback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
	}
}
