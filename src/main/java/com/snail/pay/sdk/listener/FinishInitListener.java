/*
 * Callback pair that reports whether initialization succeeded or failed.
 */
package com.snail.pay.sdk.listener;

public interface FinishInitListener {

    /** 初始化成功处理逻辑，可以渲染界面 **/
    void onSuccess();

    /** 初始化失败处理逻辑，界面处理异常界面 **/
    void onFailed();

}
