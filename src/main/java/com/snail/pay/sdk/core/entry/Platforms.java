/*
 * Turns a pay-platform list response into the payStates list. It accepts either an older array of
 * JSON object texts or a newer table of header names and data rows. Each parse clears the list
 * first, so it reflects only the latest response, while version keeps its earlier value when the
 * response has none. Any exception is logged and rethrown as JSONException, leaving whatever
 * entries were added before it.
 */
package com.snail.pay.sdk.core.entry;

import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Platforms extends BaseEntry{
	private String TAG = "SNAILSDK_PayStates";
	private List<Platform> payStates = new ArrayList<Platform>();
	private int version;
	
	public List<Platform> getPayStates() {
		return payStates;
	}
	public void setPayStates(List<Platform> payStates) {
		this.payStates = payStates;
	}
	public void setVersion(int version)
	{
		this.version = version;
	}
	public int getVersion()
	{
		return version;
	}
	
	@Override
	public void parseEntry(byte[] data, Header[] headers) throws JSONException {
		try{
			super.parseEntry(data, headers);
			payStates.clear();
			if(this.isOk()){
				if(jsonObject.has("version"))
				{
					setVersion(jsonObject.getInt("version"));
				}
				
				if(jsonObject.has("payStates"))//两种同时有，优先使用老数据
				{
					JSONArray payStates = jsonObject.getJSONArray("payStates");
					for(int i=0;i<payStates.length();i++)
					{
						Platform payState = new Platform(payStates.getString(i));
						// Only the older format is filtered through SnailPayUtil.platformDisabled;
						// rows from the table format are kept without this check.
						if(!SnailPayUtil.platformDisabled(payState.getPlatformId()))
						{
							//不在黑名单里
							this.payStates.add(payState);
						}			
					}
				}
				else if(jsonObject.has("list"))
				{
					JSONObject list = jsonObject.getJSONObject("list");
					if(list.has("header") && list.has("data"))
					{
						JSONArray array = list.getJSONArray("header");
						JSONArray psDatas = list.getJSONArray("data");
						for(int i=0;i<psDatas.length();i++)
						{
							Platform payState = new Platform(array, psDatas.getJSONArray(i));
							// Only rows whose cIsEntry is "1" become top-level entries, yet every
							// row still has its sub-entries resolved.
							if(payState.getIsEntry())
							{
								payStates.add(payState);		
							}	
							// sContent must be a JSON array of objects, each with an iId. For each
							// iId the rows are scanned from the start, and a fresh Platform is
							// built per row until one matches. With n rows and k ids this builds
							// up to n×k objects, and each sub-entry draws its random platform id
							// again. An iId with no matching row adds nothing.
							JSONArray subPsIds = new JSONArray(payState.content);
							for(int k=0;k<subPsIds.length();k++)
							{
								JSONObject psId = subPsIds.getJSONObject(k);
								int pId = psId.getInt("iId");
								for (int j = 0; j < psDatas.length(); j++) {
									Platform subPs = new Platform(array, psDatas.getJSONArray(j));
									if(pId == subPs.getId())
									{
										payState.getSubPlatforms().add(subPs);
										break;
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception e)
		{
			LogUtil.e(TAG, e.getMessage());
			throw new JSONException(e.getMessage());
		}		
	}	
}
