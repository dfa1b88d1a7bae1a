/*
 * Supplies a fixed list of identity document types, codes 01 to 04 with their Chinese names. The
 * list is built once in a static block that reuses one scratch field for each entry.
 */
package com.snail.pay.sdk.core.entry;

import java.util.ArrayList;
import java.util.List;

public class IdCardTypes {
	
	/**
	 * 证件类型
	 */
	
	public static List<IdCardType> IdCardTypeList = new ArrayList<IdCardType>();
	/**
	 * Scratch object for the static block; after the block runs, it points at the last entry, code
	 * 04.
	 */
	private static IdCardType idCardType = new IdCardType();
	static {
		idCardType.setId("01");
		idCardType.setName("身份证");
		IdCardTypeList.add(idCardType);
		//=============================
		idCardType = new IdCardType();
		idCardType.setId("02");
		idCardType.setName("护照");
		IdCardTypeList.add(idCardType);
		//=============================
		idCardType = new IdCardType();
		idCardType.setId("03");
		idCardType.setName("军人证");
		IdCardTypeList.add(idCardType);
		//=============================
		idCardType = new IdCardType();
		idCardType.setId("04");
		idCardType.setName("台胞证");
		IdCardTypeList.add(idCardType);
	}
	
	/**
	 * Returns the shared static list itself, so any change made through it is seen by every
	 * caller.
	 */
	public List<IdCardType> getIdcardtypelist(){
		return IdCardTypeList;
	}

	//=============================================================================
	
	public static class IdCardType {
		public IdCardType(){
			
		}
		
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
