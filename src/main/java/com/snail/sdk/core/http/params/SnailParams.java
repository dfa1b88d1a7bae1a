/*
 * Request parameters that also keep their own insertion-ordered copy of keys and values, so
 * getParamsList can return them as name-value pairs in the order they were first added. put and
 * remove update both the parent params and that copy.
 */
package com.snail.sdk.core.http.params;

import com.loopj.android.http.RequestParams;
import com.snail.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SnailParams extends RequestParams {

	private static String TAG = "SNAILSDK_SnailParams";

	/**
	 * Holds the parameters in first-insertion order; a repeated key keeps its first value here
	 * even after a later put.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	private int code = 0;
	private String message;

	/**
	 * Writes only to the local map, not to the parent params.
	 */
	public void add(String key, String val) {
		if (null == params) {
			params = new LinkedHashMap<String, String>();
		}

		if (params.containsKey(key)) {
			return;
		}

		params.put(key, val);
	}

	@Override
	public void put(String key, String value) {
		super.put(key, value);
		add(key, value);
	}

	@Override
	public void remove(String key) {
		super.remove(key);
		if (params.containsKey(key)) {
			params.remove(key);
		}
	}

	protected List<BasicNameValuePair> getParamsList() {

		List<BasicNameValuePair> rt = new ArrayList<BasicNameValuePair>();
		// A null or empty map gives an empty list rather than null.
		if (null == params || params.isEmpty()) {
			return rt;
		}

		for (String key : params.keySet()) {
			String val = params.get(key);
			BasicNameValuePair nameValuePair = new BasicNameValuePair(key, val);
			rt.add(nameValuePair);
		}

		LogUtil.i(TAG, "参数整理完成....");
		return rt;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
