/*
 * Holds the shared current SDK type, initially DEFAULT, and a preference key.
 */
package com.snail.sdk.core;

public class Const {
	public static SDKType curSDKType = SDKType.DEFAULT;

	public static final class Prefs {
		public static final String CIMEI = "e_c_e";
	}
}
