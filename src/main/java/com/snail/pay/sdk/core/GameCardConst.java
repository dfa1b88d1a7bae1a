/*
 * Constants for game card payments: four card type IDs, CARD_TYPE_IDS gathering them, and one
 * ascending array of face values per type. Each array matches its type by the suffix shared with
 * that type's ID constant.
 */
package com.snail.pay.sdk.core;

/**
 * 
 * @Description 游戏点卡常量类
 */
public class GameCardConst {

	/**
	 * 石器时代
	 */
	public static final int CARD_TYPE_ID_SD = 7;
	
	/**
	 * 街舞
	 */
	public static final int CARD_TYPE_ID_JW = 10;
	
	/**
	 * 网游
	 */
	public static final int CARD_TYPE_ID_WY = 8;
	
	/**
	 * 企鹅卡
	 */
	public static final int CARD_TYPE_ID_QB = 19;
	
	/**
	 * 游戏卡ID列表
	 */
	public static final int[] CARD_TYPE_IDS = new int[]{CARD_TYPE_ID_JW,CARD_TYPE_ID_SD,CARD_TYPE_ID_QB,CARD_TYPE_ID_WY};
	
	/**
	 * 游戏卡面额
	 */
	public final static int[] CARD_TYPE_DM_JW = new int[]{1,5,6,10,15,20,30,50,100,120,200,300,500,1000};
	
	public final static int[] CARD_TYPE_DM_SD = new int[]{1,2,3,5,9,10,15,25,30,35,45,50,100,300,350,1000};
	
	public final static int[] CARD_TYPE_DM_QB = new int[]{5,10,15,30,60,100,200};
	
	public final static int[] CARD_TYPE_DM_WY = new int[]{5,10,15,20,30,50};
	
}
