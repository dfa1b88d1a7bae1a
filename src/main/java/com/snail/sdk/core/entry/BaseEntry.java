/*
 * Base for parsed server replies. parseEntry keeps the raw UTF-8 text and the headers, parses the
 * text as a JSON object, and fills code and message from it. isOk reports false when the code is
 * "-1" or no reply has been parsed.
 */
package com.snail.sdk.core.entry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntry {
	protected static final String[] ResponseCodeTypes = {
	"result", "code", "msgcode", "status", "msg", "version" };
	protected String code, message, result;
	protected JSONObject jsonObject;
	protected Header[] headers;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Keys are tried in ResponseCodeTypes order, and the first one present sets code. For example,
	 * {"status":"1","msg":"done"} gives code "1" and message "done". If no key matches, code and
	 * message keep their earlier values. Any failure, bad encoding included, is rethrown as
	 * JSONException.
	 */
	public void parseEntry(byte[] result, Header[] headers) throws JSONException {
		try {
			this.headers = headers;
			String _result = new String(result, "UTF-8");
			this.setResult(_result);
			jsonObject = new JSONObject(_result);
			for (String key : ResponseCodeTypes) {
				if (jsonObject.has(key)) {
					this.setCode(jsonObject.getString(key));
					if (this.jsonObject.has("message")) {
						this.setMessage(this.jsonObject.getString("message"));
					}else if(this.jsonObject.has("msg")){
						this.setMessage(this.jsonObject.getString("msg"));
					} else {
						this.setMessage("获得数据成功");
					}
					break;
				}
			}
		} catch (Exception e) {
			throw new JSONException(e.getMessage());
		}
	}

	protected boolean isOk() {
		if ("-1".equals(getCode()) || null == jsonObject) {
			return false;
		}
		return true;
	}

	public JSONObject getJson() {
		return jsonObject;
	}
}
