/*
 * Reads an order's pay state and imprest state from a JSON status response. It decodes the body
 * itself instead of calling the base parse: it reads the body as UTF-8, stores it as the result
 * text and parses it into jsonObject. Both states are read whether or not the response reports
 * success.
 */
package com.snail.pay.sdk.core.entry;

import com.snail.sdk.core.entry.BaseEntry;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrder extends BaseEntry {

    private String payState;	/*支付状态*/
    private String imprestState;/*代付状态*/
    
    //===========================================================================================
    
    @Override
    public void parseEntry(byte[] data, Header[] headers) throws JSONException {
        try {
            // Headers and the result text are stored before JSON parsing, so both stay set even
            // when the body is not valid JSON and this method throws.
            this.headers=headers;
            String body = new String(data, "UTF-8") ;
            setResult(body);
            jsonObject = new JSONObject(body);
            if(null!=jsonObject) {
            	
                if (jsonObject.has("payState"))
                    setPayState(jsonObject.getString("payState"));
                if (jsonObject.has("imprestState"))
                    setImprestState(jsonObject.getString("imprestState"));
            }
            
        } catch (Exception e) {
        	throw new JSONException(e.getMessage());
        }
        
    }
    
    //===========================================================================================
    
	public String getPayState() {
		return payState;
	}
	
	public void setPayState(String payState) {
		this.payState = payState;
	}
	
	public String getImprestState() {
		return imprestState;
	}
	
	public void setImprestState(String imprestState) {
		this.imprestState = imprestState;
	}

}
