package com.snail.pay.sdk.listener;

/**
 * Grid focus and click callbacks, both keyed by item position.
 */
public interface OnGridViewFocuslistener {

    /**
     * 自定义GridView的focuschange回调接口
     * @param pos 表示返回的坐标
     */
    void onItemFocus(int pos);

    /**
     * 自定义GridView的click回调接口
     * @param pos 表示返回的坐标
     */
    void onItemClick(int pos);

}
