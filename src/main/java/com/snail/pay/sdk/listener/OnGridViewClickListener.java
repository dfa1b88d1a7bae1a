/*
 * Click callback for a custom grid, passing the clicked view and its position.
 */
package com.snail.pay.sdk.listener;

import android.view.View;

public interface OnGridViewClickListener {

    /**
     * 自定义GridView的click回调接口
     * @param pos 表示返回的坐标
     */
    void onItemClick(View view, int pos);

}
