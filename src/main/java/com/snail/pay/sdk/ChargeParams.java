/*
 * Holds the caller's charge settings (account, game id, charge limit, pass-through extra string,
 * screen orientation, coupon flag). The pay entry points read them once and copy them into the
 * shared RechargeDataCache, so a change made after a charge starts has no effect on that charge.
 */
package com.snail.pay.sdk;

public class ChargeParams {
    /* 帐号 */
    protected String account;
    /* 游戏id */
    protected int gameId = 36;
    /* 单笔充值限额 */
    protected int leastCharge;
    /* 额外透传字段 */
    protected String extend;

    /* 屏幕朝向 */
    protected int orientation = 1;

    /* 是否显示充值优惠券 */
    protected boolean showPacks;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Returns the id as text and falls back to "36" for zero or negative values, so setGameId(0)
     * or setGameId(-2) both yield "36", and the result is never empty.
     */
    public String getGameId() {
        if (gameId <= 0)
            return "36";
        return String.valueOf(gameId);
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getLeastCharge() {
        return leastCharge;
    }

    public void setLeastCharge(int leastCharge) {
        this.leastCharge = leastCharge;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isShowPacks() {
        return showPacks;
    }

    public void setShowPacks(boolean showPacks) {
        this.showPacks = showPacks;
    }

}
