/*
 * Shows payment platforms as a non-scrolling list whose rows carry the platform name and an image,
 * with one selected index kept in cardTypePosition. The first setAdapter call creates a
 * CommonAdapter and registers the view as its own item-click listener; later calls store the new
 * index and refresh the data. Each bind paints the row image with a fixed pressed or normal
 * drawable according to that index. onItemClick moves the pressed drawable from the old row to the
 * clicked row, then passes the index to clickCall, which must be set first because it is called
 * without a null check.
 */
package com.snail.pay.sdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.listener.OnGridViewClickListener;
import com.snail.sdk.core.adapter.CommonAdapter;
import com.snail.sdk.core.adapter.ViewHolder;
import com.snail.sdk.core.util.ResUtil;

import java.util.List;

public class CardTypeListView extends ListView implements AdapterView.OnItemClickListener {

	private CommonAdapter<Platform> adapter;//子平台适配器
	private OnGridViewClickListener clickCall;// 事件回调
	private int cardTypePosition = -1;// 定位
	/**
	 * Both drawable ids are resolved once per instance, when the fields are initialised, and are
	 * shared by every row.
	 */
	private final int normalId = ResUtil.getDrawableId("snailpay_item_cardtype_listview_normal");
	private final int pressdId = ResUtil.getDrawableId("snailpay_item_cardtype_listview_pressd");

	public enum Pattern {
		focus, select;
	}

	public CardTypeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardTypeListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部高度,不滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size Integer.MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec; with AT_MOST the
		// list measures all its rows instead of a fixed viewport height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 设置适配器
	 * 
	 * @param position
	 *            选中
	 * @param pattern
	 *            模式
	 * @param context
	 * @param datas
	 */
	public void setAdapter(Context context, int position, boolean isCustomMode, final Pattern pattern, final List<Platform> datas) {
		this.cardTypePosition = position;
		if (null != adapter) {
			clearAllSelected();
			// 刷新数据
			adapter.notifyDataSetChanged(datas);
		} else {
			// 默认
			this.setOnItemClickListener(this);
			int resource = ResUtil.getLayoutId("snailpay_game_card_item_forlist");
			adapter = new CommonAdapter<Platform>(context, datas, resource) {

				/**
				 * Convert.
				 * 
				 * @param helper
				 *            the helper
				 * @param item
				 *            the item
				 * @param position
				 *            the position
				 */
				@Override
				public void convert(ViewHolder helper, Platform item, int position) {
					ImageView imageView = (ImageView) helper.getView(ResUtil.getViewId("snailpay_game_card_imageview"));
					TextView textView = (TextView) helper.getView(ResUtil.getViewId("snailpay_game_card_textview"));
					textView.setText(item.getName());
					// Repainted on every bind so a recycled row never keeps the pressed background
					// of another position.
					if (cardTypePosition == position) {
						imageView.setBackgroundResource(pressdId);
					} else {
						imageView.setBackgroundResource(normalId);
					}
				}
			};
			setAdapter(adapter);
		}
	}

	/**
	 * 设置适配器
	 * 
	 * @param context
	 * @param datas
	 */
	public void setAdapter(Context context, int position, List<Platform> datas) {
		setAdapter(context, position, false, Pattern.focus, datas);
	}

	/**
	 * 清除选中
	 */
	public void clearAllSelected() {
		for (int i = 0; i < this.getAdapter().getCount(); i++) {
			View view = this.getChildAt(i);
			if (view instanceof RadioButton) {
				view.setClickable(true);
				((RadioButton) view).setChecked(false);
			}
		}
	}

	/**
	 * 绑定事件
	 * 
	 * @param clickCall
	 */
	public void setOnGridItemClickListener(OnGridViewClickListener clickCall) {
		this.clickCall = clickCall;
	}

	/**
	 * 获取定位信息
	 * 
	 * @return
	 */
	public int getPosition() {
		return this.cardTypePosition;
	}

	public Platform getSubPlatform() {
		if (cardTypePosition >= 0) {
			return adapter.getItem(cardTypePosition);
		} else {
			return null;
		}
	}

	/**
	 * 选中事件
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView imageView;
		// With nothing selected yet (-1) there is no earlier item to reset.
		if (cardTypePosition >= 0) {
			// The image is looked up by id inside the child at the old index, because the
			// background is set on that image and not on the row itself.
			imageView = (ImageView) this.getChildAt(cardTypePosition).findViewById(ResUtil.getViewId("snailpay_game_card_imageview"));
			imageView.setBackgroundResource(normalId);
		}
		cardTypePosition = position;
		// The same lookup for the clicked index, done after cardTypePosition is updated so that
		// the pressed row and the reported index agree.
		imageView = (ImageView) this.getChildAt(cardTypePosition).findViewById(ResUtil.getViewId("snailpay_game_card_imageview"));
		imageView.setBackgroundResource(pressdId);
		clickCall.onItemClick(view, cardTypePosition);
	}

}
