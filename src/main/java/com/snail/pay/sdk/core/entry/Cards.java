/*
 * Parses the list of purchasable recharge cards and offers it whole or filtered by a
 * sub-platform's face values. During parsing, a card worth 1 is set apart as the single one-unit
 * card, unless its platform keeps 1-value cards in the main list. Each Card builds itself from one
 * JSON element and works out that platform flag in its constructor. The filtered getter matches
 * card prices against face value tables from GameCardConst.
 */
package com.snail.pay.sdk.core.entry;

import com.snail.pay.sdk.core.GameCardConst;
import com.snail.pay.sdk.core.PayConst;
import com.snail.sdk.core.entry.BaseEntry;
import com.snail.sdk.core.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cards extends BaseEntry {

	private String TAG = "SNAILSDK_Cards";
	
	//===========================================================================================
	
    private List<Card> cards = new ArrayList<Card>();
    private Card oneCard;
    
    //===========================================================================================

	@Override
	public void parseEntry(byte[] data, Header[] headers) throws JSONException {
		try {
			super.parseEntry(data, headers);
			
			// Both are reset, so nothing from an earlier parse is kept.
			cards.clear();
			oneCard = null;
			
            if(!isOk()) {
            	return;
            }
            
			// An OK response without a cards array throws here, and the error surfaces as
			// JSONException. An empty array leaves both results empty.
			JSONArray cardArry = jsonObject.getJSONArray("cards");
			if (cardArry.length() == 0) { return; }
			
			for (int i =0; i< cardArry.length();i++){
				Card card = new Card(cardArry.getString(i));
				// Example: a card with MONEY 1 whose platform is outside the constructor's switch
				// has hasOneCard false and becomes oneCard. The same card with PLATMENT_ID
				// TYPE_GAME_CARD stays in cards. If several cards qualify, each one replaces the
				// previous, so the last one read is kept.
				if(card.getMoney() == 1 && !card.hasOneCard){
					oneCard = card;
				}else{
					cards.add(card);
				}
			}
        } catch (Exception e) {
        	LogUtil.e(TAG, e.getMessage());
        	throw new JSONException(e.getMessage());
        }
	}
	
	//===========================================================================================
	

	public List<Card> getCards() { return cards; }
	
	//===========================================================================================
	

	public List<Card> getCards(int subPlatformId){
		
		List<Card> subCards = new ArrayList<Card>();
		
		// An id outside these four cases leaves this null. Then no card matches and the full list
		// is returned.
		int[] faceValues = null;
		switch (subPlatformId) {
			case GameCardConst.CARD_TYPE_ID_SD :
				faceValues = GameCardConst.CARD_TYPE_DM_SD;
				break;
			case GameCardConst.CARD_TYPE_ID_WY :
				faceValues = GameCardConst.CARD_TYPE_DM_WY;
				break;
			case GameCardConst.CARD_TYPE_ID_JW :
				faceValues = GameCardConst.CARD_TYPE_DM_JW;
				break;
			case GameCardConst.CARD_TYPE_ID_QB :
				faceValues = GameCardConst.CARD_TYPE_DM_QB;
				break;
			default :
				break;
		}
		
		for (Card card : cards) {
			if (faceValues != null) {
				for (int i = 0; i < faceValues.length; i++) {
					// compareTo ignores scale, which matters because prices come from
					// BigDecimal.valueOf(double). A PRICE of 10 is stored as 10.0, which compareTo
					// treats as equal to new BigDecimal(10), though equals would not. The break
					// adds each card at most once.
					if (card.getPrice().compareTo((new BigDecimal(faceValues[i]))) == 0) {
						subCards.add(card);
						break;
					}
				}
			}
		}
		
		// When nothing matches, the caller gets the same list object that getCards() returns, not
		// a copy.
		if( subCards.size() == 0)
			return cards;
		
		return subCards;
	}
	
	public Card getOneCard() {
		return oneCard;
	}
	
	//===========================================================================================
	
	public class Card {
		
		//===========================================================================================
		
		private int     id;			/*id*/
		private String 	cardName;	/*卡名称*/
		private BigDecimal 	price;	/*价格*/
		private int 	money;		/*面值*/
		private int 	point;		/*点数*/
		private String 	currencyName;/*货币类型名称*/
		private String 	currency;	/*货币类型*/
		private int     platmentId;	/*运营商*/
		private boolean hasOneCard;	/*为true时，面值为1的卡不作为一元卡单独列出*/
		
		//===========================================================================================
		
		public Card(String cardString){
			
			// Missing keys keep Java defaults (0 or null). A parse error keeps the fields read so
			// far and leaves defaults for the rest.
			try {
				JSONObject json = new JSONObject(cardString);
				if (json.has("ID")) setId(json.getInt("ID"));
				if (json.has("CARD_NAME")) setCardName(json.getString("CARD_NAME"));
				if (json.has("PRICE")) setPrice(BigDecimal.valueOf(json.getDouble("PRICE")));
				if (json.has("MONEY")) setMoney(json.getInt("MONEY"));
				if (json.has("POINT")) setPoint(json.getInt("POINT"));
				if (json.has("CURRENCY_NAME")) setCurrencyName(json.getString("CURRENCY_NAME"));
				if (json.has("CURRENCY")) setCurrency(json.getString("CURRENCY"));
				if (json.has("PLATMENT_ID")) setPlatmentId(json.getInt("PLATMENT_ID"));
				     
				// Seven platform types set hasOneCard, which keeps a 1-value card in the main
				// list; any other platform id leaves it false.
				switch (getPlatmentId()) {
				case PayConst.Platform.TYPE_UMPAY_CP :
					hasOneCard = true;
					break;
				case PayConst.Platform.TYPE_MOBILE_SMS:
					hasOneCard = true;
					break;
				case PayConst.Platform.TYPE_UNIPAY_PAY:
					hasOneCard = true;
					break;
				case PayConst.Platform.TYPE_GAME_CARD:
					hasOneCard = true;
					break;
				case PayConst.Platform.TYPE_YIDONG_SMS_PAY:
					hasOneCard = true;
					break;
				case PayConst.Platform.TYPE_JUNW_PAY:
					hasOneCard = true;
					break;
				case PayConst.Platform.TYPE_SJL_SMS_PAY:
					hasOneCard = true;
					break;
				default:
					hasOneCard = false;
					break;
				}
				
			} catch (JSONException e) {
				
			}
		}
		
		//===========================================================================================
		
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCardName() {
			return cardName;
		}

		public void setCardName(String cardName) {
			this.cardName = cardName;
		}

		public BigDecimal getPrice() {
			return price;
		}

		public void setPrice(BigDecimal price) {
			this.price = price;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public String getCurrencyName() {
			return currencyName;
		}

		public void setCurrencyName(String currencyName) {
			this.currencyName = currencyName;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public int getPlatmentId() {
			return platmentId;
		}

		public void setPlatmentId(int platmentId) {
			this.platmentId = platmentId;
		}
		
		public boolean hasOneCard(){
			return hasOneCard;
		}
	}
}
