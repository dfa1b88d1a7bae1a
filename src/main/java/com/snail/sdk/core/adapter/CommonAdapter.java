/*
 * Base list adapter over a List: the list view asks for rows through getView, which reuses or
 * inflates a row via ViewHolder and hands it, with its item, to the subclass's convert. Row ids
 * are the positions.
 */
package com.snail.sdk.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行由 layoutId 布局生成，子类在 convert 中填充行内控件
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	/**
	 * 换成新的数据并刷新列表
	 */
	public void notifyDataSetChanged(List<T> datas) {
		// The given list itself is kept and must not be null, because getCount calls size on it.
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用已有的行时沿用它的 ViewHolder
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position);
}
