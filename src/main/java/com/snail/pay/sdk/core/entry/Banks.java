/*
 * Parses the list of supported banks from a response into separate credit and debit lists. Each
 * array element is read as text, turned into a Bank by that class's constructor, and kept only if
 * its isuser flag is true. Both lists are emptied once the base parse succeeds, so entries from an
 * earlier response do not carry over.
 */
package com.snail.pay.sdk.core.entry;

import com.snail.sdk.core.entry.BaseEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banks extends BaseEntry {

	//===========================================================================================
	
	private List<Bank> credit_banks = new ArrayList<Bank>();
	private List<Bank> debit_banks = new ArrayList<Bank>();

	//===========================================================================================
	
	@Override
	public void parseEntry(byte[] data, Header[] headers) throws JSONException {
		try {
			super.parseEntry(data, headers);
			
			credit_banks.clear();
			debit_banks.clear();
			setCode("1");
            if(isOk()) {
                if (jsonObject.has("credit")){
        			JSONArray jsoncredit = jsonObject.getJSONArray("credit");
        			for(int i=0; i< jsoncredit.length();i++ ){
        				// Each element is taken as a string and parsed again as an object by Bank.
        				// Banks whose isuser is false or missing are dropped.
        				Bank bank = new Bank(jsoncredit.getString(i));
        				if (bank.getIsuser())
        					credit_banks.add(bank);
        			}
                }
                if(jsonObject.has("debit")){
        			JSONArray jsondebit = jsonObject.getJSONArray("debit");
        			for(int i=0; i< jsondebit.length();i++ ){
        				Bank bank=new Bank(jsondebit.getString(i));
        				if (bank.getIsuser())
        					debit_banks.add(bank);
        			}
                }
            }
		} catch (Exception e) {
			// Errors are rethrown as JSONException with the original message and without a log
			// line.
			throw new JSONException(e.getMessage());
		}
	}

	//===========================================================================================
	
	public List<Bank> getCredit_banks() {
		return credit_banks;
	}


	public List<Bank> getDebit_banks() {
		return debit_banks;
	}

	//===========================================================================================
	
	public class Bank {
		
		//===========================================================================================
		
		private String name;
		private String description;
		private String imageName;
		private String bankcd;
		private String extra;
		private boolean isuser;

		
		//===========================================================================================
		
		public Bank(String bankstring){
			// Every key is optional. If the text is not valid JSON, the exception ends parsing
			// quietly. Keys read before the failure keep their values, and the rest keep their
			// defaults, so isuser stays false and Banks.parseEntry filters the bank out.
			try {
				JSONObject json = new JSONObject(bankstring);
		        if (json.has("name")) name = json.getString("name");
		        if (json.has("description")) description = json.getString("description");
		        if (json.has("imageName")) imageName = json.getString("imageName");
		        if (json.has("bankcd")) bankcd  = json.getString("bankcd");
		        if (json.has("extra")) extra = json.getString("extra");
		        if (json.has("isuser")) isuser = json.getBoolean("isuser");
			}catch (JSONException e) {
			}
		}
		
		//===========================================================================================
		
		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getImageName() {
			return imageName;
		}

		public String getBankcd() {
			return bankcd;
		}

		public String getExtra() {
			return extra;
		}
		
		public boolean getIsuser() {
			return isuser;
		}
		
	}
}
