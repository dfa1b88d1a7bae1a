/*
 * Parses a bank card lookup response into an amount, an account number and a set of form fields.
 * Two pipe-separated strings arrive together: refname lists field names, and reference says, slot
 * by slot, whether each field is shown. They are zipped into an insertion-ordered map of CardInfo
 * entries, and a caller can later attach to each entry the View that renders it.
 */
package com.snail.pay.sdk.core.entry;

import android.text.TextUtils;
import android.view.View;

import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.util.LogUtil;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONException;

public class BankCardInfo extends BaseEntry {

	private String TAG = "SNAILSDK_BankCardInfo";
	
	//=============================================================================================
	
	private BigDecimal amount;
    private String accountNum;//卡号
    private String reference;
	private String refname;
    /**
     * Keyed by field name, in the order names first appear in refname.
     */
    private LinkedHashMap<String,CardInfo> infos = new LinkedHashMap<String,CardInfo>();
    
    //=============================================================================================
    
    private String[] references;
	private String[] refnames;

    //=============================================================================================
    
	@Override
	public void parseEntry(byte[] data, Header[] headers) throws JSONException {
		try {
		
			super.parseEntry(data, headers);
			LogUtil.i(TAG,String.format("返回数据 — %s", getResult() ));
			
            if(isOk()) {
	            // The number is read as a double and wrapped with BigDecimal.valueOf, so 100
	            // becomes 100.0 and 12.5 stays 12.5.
	            if (jsonObject.has("amount")) setAmount(BigDecimal.valueOf(jsonObject.getDouble("amount")));
	            if (jsonObject.has("accountNum")) setAccountNum(jsonObject.getString("accountNum"));
	            if (jsonObject.has("reference")) reference = jsonObject.getString("reference");
	            if (jsonObject.has("refname")) refname = jsonObject.getString("refname");

	            // Splitting happens only when the value holds '|'. A single name with no separator
	            // leaves the array null, and then no field entries are built.
	            if (!TextUtils.isEmpty(getReference()) && getReference().contains("|")) {
	            	references = jsonObject.getString("reference").split("\\|");
	            }
	            if (!TextUtils.isEmpty(getRefname()) && getRefname().contains("|")) {
	            	refnames = jsonObject.getString("refname").split("\\|");
	            }
				
				// Both arrays must exist and have equal length; otherwise no field entries are
				// built.
				if (null != references && null != refnames && references.length == refnames.length) {
					for (int j = 0; j < refnames.length; j++) {
						String refname = refnames[j];
						String reference = references[j];
						// If a name repeats, its first occurrence decides the flag.
						if (!infos.containsKey(refname)) {
							// A field is shown when its reference slot is "1", but idtype, ip and
							// saleaddr are always hidden. Example: reference "1|1|0" with refname
							// "ip|cvn|phone" gives ip hidden, cvn shown and phone hidden.
							boolean isShow = "1".equals(reference);
							if ("idtype".equals(refname) || "ip".equals(refname) || "saleaddr".equals(refname))
								isShow = false;
							infos.put(refname, new CardInfo(refname, isShow));
						}
					}
				}
				
            }
            
        } catch (Exception e) {
        	LogUtil.e(TAG, e.getMessage());
        	throw new JSONException(e.getMessage());
		}
	}

	//=============================================================================================
	
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getAccountNum() {
		return accountNum;
	}
	
	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
	
	public String getRefname() {
		return refname;
	}

	public String getReference() {
		return reference;
	}
	
	//==============================================================================================
	
	public LinkedHashMap<String, CardInfo> getInfos() {
		return infos;
	}
	
	//==============================================================================================
	

	/**
	 * 
	 * 银行卡项
	 * 
	 *
	 */
	public class CardInfo {

		public CardInfo(String refname, boolean isShow){
			this.refname = refname;
			this.isShow = isShow;
		}
		private String refname;
		private boolean isShow;
		/**
		 * Null until a caller attaches the widget for this field; parsing never sets it.
		 */
		private View view;
		public String getRefname() {
			return refname;
		}
		public void setRefname(String refname) {
			this.refname = refname;
		}
		public boolean isShow() {
			return isShow;
		}
		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
	}
	
}
