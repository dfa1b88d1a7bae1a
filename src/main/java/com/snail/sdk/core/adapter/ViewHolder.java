/*
 * Caches a row's child views. get either inflates a new row whose tag is its holder, or returns
 * the holder found in a reused row's tag; getView keeps the views it finds in a SparseArray keyed
 * by id.
 */
package com.snail.sdk.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一行列表项的控件缓存，挂在行的 tag 上随行复用
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/**
	 * 没有可复用的行时新建一行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (null == convertView) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A reused row must have come from this class, or the cast fails.
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 行内 id 对应的控件
	 */
	public View getView(int viewId) {
		View view = views.get(viewId);
		if (null == view) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return convertView;
	}
}
