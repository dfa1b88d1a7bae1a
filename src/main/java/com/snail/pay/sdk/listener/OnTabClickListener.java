package com.snail.pay.sdk.listener;

import android.view.View;

/**
 * Tab click callback carrying the clicked view and its position.
 */
public interface OnTabClickListener {

    /**
     * click回调接口
     * @param pos 表示返回的坐标
     */
    void onItemClick(View view, int pos);

}
