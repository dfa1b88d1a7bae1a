/*
 * Reads a recharge area's id and name from a JSON response after the base class has parsed the
 * body. Each field is set only when the response is OK and its key is present; otherwise it stays
 * null.
 */
package com.snail.pay.sdk.core.entry;

import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;

public class Area extends BaseEntry{

	private String TAG = "SNAILSDK_Area";
	
	// =============================================================================================

	private String areaId;
	private String areaName;
	
	// =============================================================================================
	
	@Override
	public void parseEntry(byte[] data, Header[] headers) throws JSONException {
		try {
			super.parseEntry(data, headers);
            if(isOk()) {
				if (jsonObject.has("areaId"))
					setAreaId(jsonObject.getString("areaId"));
				if (jsonObject.has("areaName"))
					setAreaName(jsonObject.getString("areaName"));
            }
		} catch (Exception e) {
			// Any failure, including one from the base parse, is logged and rethrown as
			// JSONException with the same message. Callers catch one type but lose the original
			// exception class.
			LogUtil.e(TAG, e.getMessage());
			throw new JSONException(e.getMessage());
		}
	}
	
	// =============================================================================================
	
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
}
