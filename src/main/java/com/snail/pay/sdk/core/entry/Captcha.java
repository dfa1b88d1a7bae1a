/*
 * Decodes a captcha image response and tells whether a captcha must be entered. The body is never
 * treated as JSON: its bytes go straight to a Bitmap. A response header, whose name is built from
 * the cached import parameters, signals whether the captcha can be skipped. The uuid is only
 * stored here, for callers to set and read.
 */
package com.snail.pay.sdk.core.entry;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.SnailUtil;

import org.apache.http.Header;
import org.json.JSONException;

public class Captcha extends BaseEntry {

	private String TAG = "SNAILSDK_Captcha";
	
	//=========================================================================================================
	
	/*Captcha状态名*/
	public static final String HEADER_KEY = "show_%s_%s";
	private String header_value;
	private static final String HEADER_VALUE = "1";
	
	//=========================================================================================================
	
	private Bitmap bitmap;
	private String header_key;
	private String uuid;
	
	//=========================================================================================================
	
	@Override
	public void parseEntry(byte[] data, Header[] headers) throws JSONException {
		try {
			
			ImportParams params = RechargeDataCache.getInstance().importParams;
			// With accessid "7" and accesstype "abc", the header name is "show_7_abc".
			// RechargeDataCache must already hold import params; otherwise this throws and the
			// error is rethrown as JSONException.
			header_key = String.format(HEADER_KEY, params.accessid, params.accesstype);
			// If several headers share the name, the last one read wins.
			for(Header header:headers){
				if (header_key.equals(header.getName())) {
					header_value = header.getValue();
				}
			}
			bitmap = SnailUtil.Bytes2Bimap(data);
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
			throw new JSONException(e.getMessage());
		}
	}
    
	//=========================================================================================================

    //是否使用验证码
    public boolean isUseCaptcha(){
    	// Only the exact value "1" turns the captcha off. A missing, empty or any other value
    	// means a captcha is required.
    	if(!TextUtils.isEmpty(header_value) && HEADER_VALUE.equals(header_value)){
    		return false;
    	}
    	return true;
    }
    
	//=========================================================================================================
    
    public void setHEADER_KEY(String headerKey){
        header_key = headerKey;
    }
    
    public void setUuid(String uuid){
        this.uuid = uuid;
    }
    
    //=========================================================================================================
    
    public String getUuid(){
        return uuid;
    }
    public Bitmap getBitmap(){
    	return bitmap;
    }


    
}
