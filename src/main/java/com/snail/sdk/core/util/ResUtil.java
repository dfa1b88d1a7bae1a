/*
 * Turns resource names into resource IDs with Resources.getIdentifier, giving 0 when nothing
 * matches. A lookup first tries a fixed library package, unless the app's package is the one
 * excluded, and then the app's own package. Layout and drawable lookups first try a name suffixed
 * for the current SDK type, then the plain name. The helpers without a context use SnailEngine's
 * application context.
 */
package com.snail.sdk.core.util;

import android.content.Context;
import android.content.res.ColorStateList;

import com.snail.sdk.core.SnailEngine;

public class ResUtil {

	/**
	 * A null context gives 0.
	 */
	public static int getResId(Context _context, String name, String type) {
		int rt_val = 0;
		if (null == _context) {
			return rt_val;
		}
		if (!_context.getPackageName().equals("com.tortetro.cjg")) {
			rt_val = _context.getResources().getIdentifier(name, type,
					"com.snail.o2o00000");
			// Only a positive ID stops the search; 0 falls through to the app's package.
			if (rt_val > 0) {
				return rt_val;
			}
		}
		rt_val = _context.getResources().getIdentifier(name, type,
				_context.getPackageName());
		return rt_val;
	}

	public static int getResId(String name, String type) {
		Context _context = SnailEngine.getEngine().getApplicationContext();

		return getResId(_context, name, type);
	}

	public static int getLayoutId(String name) {
		// Example: getLayoutId("pay") in a game build tries pay_for_game, then pay; SDK types with
		// no branch here, such as OBOX, go straight to pay.
		int resId = 0;
		if (SnailUtil.isStoreSDK() || SnailUtil.isNetWorkSDK()
				|| SnailUtil.isHandSDK()) {
			resId = ResUtil.getResId(name + "_for_store", "layout");
		} else if (SnailUtil.isGameSDK()) {
			resId = ResUtil.getResId(name + "_for_game", "layout");
		}
		// 如果前面没有找到资源 则从本地寻找
		if (resId <= 0) {
			resId = ResUtil.getResId(name, "layout");
		}
		return resId;
	}

	public static int getViewId(String name) {

		return ResUtil.getResId(name, "id");
	}

	public static int getDrawableId(String name) {
		int resId = 0;
		if (SnailUtil.isStoreSDK() || SnailUtil.isNetWorkSDK()
				|| SnailUtil.isHandSDK()) {
			resId = ResUtil.getResId(name + "_for_store", "drawable");
		} else if (SnailUtil.isGameSDK()) {
			resId = ResUtil.getResId(name + "_for_game", "drawable");
		}
		// 如果前面没有找到资源 则从本地寻找
		if (resId <= 0) {
			resId = ResUtil.getResId(name, "drawable");
		}
		return resId;
	}

	public static int getAnimId(String name) {

		return ResUtil.getResId(name, "anim");
	}

	public static int getStringId(String name) {
		return ResUtil.getResId(name, "string");
	}

	public static int getStyleId(String name) {
		return ResUtil.getResId(name, "style");
	}

	public static int getArryId(String name) {
		return getResId(name, "array");
	}

	/**
	 * Any lookup failure is swallowed and gives null.
	 */
	public static ColorStateList getColorStateList(Context context, int resId) {
		if (null == context) {
			return null;
		}
		ColorStateList rt = null;

		try {
			rt = context.getResources().getColorStateList(resId);
		} catch (Exception e) {

		}

		return rt;
	}

	public static String getString(String name) {

		Context _context = SnailEngine.getEngine().getApplicationContext();
		// A null context gives an empty string instead of a lookup.
		if (null == _context) {
			return "";
		}
		return _context.getString(getStringId(name));
	}

	public static String[] getStringArray(String name) {

		Context _context = SnailEngine.getEngine().getApplicationContext();
		if (null == _context) {
			return new String[] {};
		}
		return _context.getResources().getStringArray(getArryId(name));
	}
}
