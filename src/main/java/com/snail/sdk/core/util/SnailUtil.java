/*
 * Static helpers for device and app details, network state, unit conversion, SDK-type checks,
 * toasts, bitmap decoding, reflective calls and view inflation. The notification, telephony and
 * connectivity managers are fetched once and kept in static fields. A context is therefore needed
 * only on the first call that creates each manager, and later calls ignore it. The toast is
 * likewise one shared instance.
 */
package com.snail.sdk.core.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.snail.sdk.core.Const;
import com.snail.sdk.core.SDKType;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class SnailUtil {

	private static NotificationManager noticeManager;
	private static TelephonyManager telephonyManager;
	private static ConnectivityManager connManager;
	protected static Toast toast;

	public static NotificationManager getNoticeManager(Context context) {

		if (noticeManager == null) {
			if (null == context) {
				return null;
			}
			noticeManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		return noticeManager;
	}

	public static String getIMEICode(Context context) {

		if (telephonyManager == null) {
			if (null == context) {
				return null;
			}
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		return telephonyManager.getDeviceId();
	}

	/**
	 * Picks a device identifier in this order: device ID, Wi-Fi MAC address, the value saved
	 * earlier, then a new random UUID. Each fresh value from the first two sources, or a new UUID,
	 * is saved. If both hardware sources later come back empty, the same ID is still returned.
	 */
	@SuppressLint("NewApi")
	public static String getCIMEI(Context context) {
		String cImei = "";
		if (null == context) {
			return cImei;
		}

		cImei = getIMEICode(context);

		if (!TextUtils.isEmpty(cImei)) {
			ShareUtil.save(context, Const.Prefs.CIMEI, cImei);
			return cImei;
		}

		cImei = getMacAddress(context);

		if (!TextUtils.isEmpty(cImei)) {
			ShareUtil.save(context, Const.Prefs.CIMEI, cImei);
			return cImei;
		}

		cImei = ShareUtil.read(context, Const.Prefs.CIMEI, null);

		if (!TextUtils.isEmpty(cImei)) {
			return cImei;
		}

		cImei = UUID.randomUUID().toString();
		ShareUtil.save(context, Const.Prefs.CIMEI, cImei);
		return cImei;
	}

	public static String getSimSerial(Context context) {

		if (telephonyManager == null) {
			if (null == context) {
				return null;
			}
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		return telephonyManager.getSimSerialNumber();
	}

	public static String getPhoneNumber(Context context) {

		if (telephonyManager == null) {
			if (null == context) {
				return null;
			}
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		return telephonyManager.getLine1Number();
	}

	public static String getProviderName(Context context) {
		if (null == context) {
			return null;
		}
		return getProviderName(context, false);
	}

	/**
	 * Maps the subscriber ID's leading digits to a code, or to a display name when isGetName is
	 * true. Example: an ID starting 46001 gives "1", and an empty or unmatched ID gives an empty
	 * string.
	 */
	public static String getProviderName(Context context, boolean isGetName) {
		if (telephonyManager == null) {
			if (null == context) {
				return null;
			}
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		String providerId = telephonyManager.getSubscriberId();

		if (!TextUtils.isEmpty(providerId)) {
			if (providerId.startsWith("46000")
					|| providerId.startsWith("46002")) {
				return isGetName ? "中国移动" : "2";
			} else if (providerId.startsWith("46001")) {
				return isGetName ? "中国联通" : "1";
			} else if (providerId.startsWith("46003")) {
				return isGetName ? "中国电信" : "3";
			}
		}

		return "";
	}

	public static boolean isNetworkAvailable(Context context) {

		if (connManager == null) {
			if (null == context) {
				return false;
			}
			connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// Counts only a network that is both available and connected; no active network gives
		// false.
		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static String getAppVersion(Context context) {
		String version = "";
		try {
			if (null == context) {
				return version;
			}
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Empty for a null context or missing connection info; otherwise the value WifiInfo reports.
	 */
	public static String getMacAddress(Context context) {
		String macAddress = "";
		if (null == context) {
			return macAddress;
		}
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			macAddress = info.getMacAddress();
			LogUtil.d("TAG", "mac address is " + macAddress);
		}
		return macAddress;
	}

	/**
	 * The Wi-Fi connection's address in dotted form via intToIP; empty for a null context or
	 * missing connection info.
	 */
	public static String getIPAddress(Context context) {
		String ipAddress = "";
		if (null == context) {
			return ipAddress;
		}
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			ipAddress = intToIP(info.getIpAddress());
			LogUtil.d("TAG", "ip address is " + ipAddress);
		}
		return ipAddress;
	}

	public static String getAppPackage(Context context) {
		if (null == context) {
			return "";
		}
		return context.getPackageName();
	}

	/**
	 * True if an su binary exists in either /system/bin or /system/xbin.
	 */
	public static boolean isRoot() {
		boolean root = false;
		try {
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				root = false;
			} else {
				root = true;
			}
		} catch (Exception e) {
		}
		return root;
	}

	/** The address comes low byte first, as WifiInfo.getIpAddress gives it. */
	public static String intToIP(int ip) {
		// Example: 0x0100A8C0 gives 192.168.0.1. Masking each shifted value with 0xFF also clears
		// the sign bits that the arithmetic shift brings in.
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "."
				+ (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static int dip2px(Context ctx, float dpValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest integer: 11 dp at density 1.5 is 16.5,
		// plus 0.5 is 17, where plain truncation would give 16.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Each SDK-type check compares Const.curSDKType with one SDKType value, so at most one check
	 * is true at a time.
	 */
	public static boolean isStoreSDK(){
		return Const.curSDKType == SDKType.STORE;
	}
	
	public static boolean isGameSDK(){
		return Const.curSDKType == SDKType.GAME;
	}
	
	public static boolean isHandSDK(){
		return Const.curSDKType == SDKType.HAND;
	}
	
	public static boolean isNetWorkSDK(){
		return Const.curSDKType == SDKType.NETWORK;
	}

	public static boolean isOboxSDK(){
		return Const.curSDKType == SDKType.OBOX;
	}
	

	/**
	 * Reuses one Toast, updating its text and duration instead of making a new one. Only the first
	 * call's context is used, through its application context.
	 */
	public static void showToast(Context context, String msg, int time) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, time);
		} else {
			toast.setText(msg);
			toast.setDuration(time);
		}

		toast.show();
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 将 byte[] -> Bitmap
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null, and a null array throws, so callers must pass one.
		// BitmapFactory also gives null for bytes it cannot decode.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * 反链接调用
	 * 
	 * @param className
	 *            类名 (包名.类名)
	 * @param methodName
	 *            方法名
	 * @param methodFieldTypes
	 *            反射方法参数
	 * @param methodFields
	 *            反射参数值
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void refMothod(String className, String methodName,
			Class[] methodFieldTypes, Object[] methodFields) {
		try {
			// All the listed reflection failures, including exceptions thrown by the invoked
			// method, are printed and swallowed; the caller gets no result or signal.
			Class<?> cls = Class.forName(className);
			// Only the constructors are made accessible. The method is looked up among the
			// declared methods, with parameter types that must match methodFieldTypes exactly.
			Constructor[] constructors = cls.getDeclaredConstructors();
			AccessibleObject.setAccessible(constructors, true);
			// The method runs once, on an instance from the no-argument constructor.
			for (Constructor<?> con : constructors) {
				if (con.getParameterTypes().length == 0) {
					Method m = cls.getDeclaredMethod(methodName,
							methodFieldTypes);
					m.invoke(con.newInstance(), methodFields);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载View
	 */
	public static View inflateView(LayoutInflater inflater,
			ViewGroup container, int resurceId) {
		// Returns null instead of inflating when the inflater or container is missing or the ID is
		// not positive, such as a 0 from a failed ResUtil lookup.
		if (inflater == null || container == null) {
			return null;
		}

		if (resurceId <= 0) {
			return null;
		}

		// The container only supplies layout parameters; with attachToRoot false, the caller must
		// add the view.
		return inflater.inflate(resurceId, container, false);
	}
}
