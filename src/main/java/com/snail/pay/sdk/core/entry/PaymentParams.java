/*
 * Plain holder of one payment's inputs and results, as public fields. They cover the chosen card
 * and platform, the phone or bank card number, the game card number and password, and the area.
 * They also hold order data, the parsed response entry and a finish listener.
 */
package com.snail.pay.sdk.core.entry;

import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.listener.OnPlatformPayFinshListener;

public class PaymentParams {
	
	public Cards.Card card;
	
	public int platformId;
	public String platformName;
	public String platformTelephone;
	public int platPosition;
	/**
	 * Quantity bought; it starts at 1 rather than 0.
	 */
	public int amount = 1; /*购买数量*/
	public String mobileno; /*手机号码*/
	public String bankcardno; /*银行卡号*/
	public int dcardType; /*点卡类型*/
	public String dcardMoney; /*点卡面值*/
	//======================================================
	public String cardNo;
	public String cardPassword;
	//======================================================
	public String areaId;
	public String areaName;
	//=======================================================

	public String orderResponse;
	public String paymentProductType= "";
	
	public BaseEntry entry;

	public OnPlatformPayFinshListener finshListener;
	public String backcd; //银行CODE
	public String random;
	public String captchaValue;
	public String extra;
	//===========================
	public String transdata;
	public String reference;
	
	public String productName;
	public String money;
	public String orderNo;
	//===========================


	
}
