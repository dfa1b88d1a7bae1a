/*
 * Adds the store charge-center inputs to ChargeParams: the entry page, three query URLs and login
 * info. storeCharge rejects empty URLs, copies these fields into importParams and then passes the
 * object to the shared charge flow as a plain ChargeParams.
 */
package com.snail.pay.sdk;

public class StoreParams extends ChargeParams{

    //客户端开启充值中心跳转到的入口界面[非必须设置,默认为0]
    private int page=0;
    //话费充值查询url--更换手机号查询url(必填)
    private String mobileSmsUrl;
    //玩家游戏交易记录url(必填)
    private String gameUrl;
    //话费充值查询url--绑定手机查询url(必填)
    private String mobileDataWebUrl;
    //登录信息
   private String loginInfo;
	
	
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public String getMobileSmsUrl() {
		return mobileSmsUrl;
	}
	public void setMobileSmsUrl(String mobileSmsUrl) {
		this.mobileSmsUrl = mobileSmsUrl;
	}
	public String getGameUrl() {
		return gameUrl;
	}
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	public String getMobileDataWebUrl() {
		return mobileDataWebUrl;
	}
	public void setMobileDataWebUrl(String mobileDataWebUrl) {
		this.mobileDataWebUrl = mobileDataWebUrl;
	}
	public String getLoginInfo() {
		return loginInfo;
	}
	public void setLoginInfo(String loginInfo) {
		this.loginInfo = loginInfo;
	}

 
}
