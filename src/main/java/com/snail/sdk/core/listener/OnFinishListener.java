package com.snail.sdk.core.listener;

public interface OnFinishListener<E> {
	/**
	 * 通知UI刷新
	 * 
	 * @param data
	 */
	public void notifyUIRefresh(E data);

	/**
	 * 显示提示信息
	 * 
	 * @param showMessage
	 */
	public void notifyShowError(String showMessage);
}
