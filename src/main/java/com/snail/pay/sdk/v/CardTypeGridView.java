/*
 * Shows payment platforms as a non-scrolling grid of image cells and keeps one selected index in
 * cardTypePosition. The first setAdapter call builds a CommonAdapter and registers the view as its
 * own item-click listener; later calls only refresh the data. The adapter's convert draws each
 * cell with its platform's pressed or normal drawable, depending on that index. A click, through
 * either the image's own listener or onItemClick, resets the previously selected child to its
 * normal image, marks the new one pressed, stores the index and reports it to clickCall. clickCall
 * must be set beforehand because it is called without a null check.
 */
package com.snail.pay.sdk.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.snail.pay.sdk.core.entry.Platform;
import com.snail.pay.sdk.listener.OnGridViewClickListener;
import com.snail.sdk.core.adapter.CommonAdapter;
import com.snail.sdk.core.adapter.ViewHolder;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.List;

/**
 * 支付方式GridView
 */
public class CardTypeGridView extends GridView implements AdapterView.OnItemClickListener {

	private static String TAG = "SNAILSDK_CardTypeGridView";
	private CommonAdapter<Platform> adapter;//子平台适配器
	private OnGridViewClickListener clickCall;// 事件回调

	private int cardTypePosition = -1;// 定位
	private int backgroundResId = 0;// 点击后背景

	public enum Pattern {
		focus, select;
	}

	public CardTypeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardTypeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundResId = ResUtil.getDrawableId("snailpay_item_card_selectors");
		LogUtil.i(TAG, String.format("backgroundResId-%s", backgroundResId));
	}

	public CardTypeGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部高度,不滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec leaves for size,
		// since the top two bits hold the mode; AT_MOST with that bound lets the grid report the
		// height of all its rows.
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
		// Stored before either branch so that the convert calls triggered by the refresh, or by
		// the first setAdapter, draw this index as pressed; -1 means nothing is selected.
		this.cardTypePosition = position;
		if (null != adapter) {
			clearAllSelected();
			// 刷新数据
			adapter.notifyDataSetChanged(datas);
		} else {

			// 默认
			this.setOnItemClickListener(this);
			int resource = ResUtil.getLayoutId("snailpay_game_card_item");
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
				public void convert(final ViewHolder helper, final Platform item, final int position) {

					final ImageView imageView = (ImageView) helper.getView(ResUtil.getViewId("snailpay_game_card_imageview"));
					final int normalId = ResUtil.getDrawableId(item.getNormalImage());
					final int pressdId = ResUtil.getDrawableId(item.getPressdImage()); 

					// Runs on every bind, so recycled cells are redrawn from cardTypePosition
					// rather than keeping a stale background; e.g. with index 2 selected, cell 2
					// gets pressdId and every other cell gets normalId.
					if (cardTypePosition == position) {
						imageView.setBackgroundResource(pressdId);
					} else {
						imageView.setBackgroundResource(normalId);
					}
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (cardTypePosition >= 0) {
								// getSubPlatform still returns the old selection here, because
								// cardTypePosition is only updated after this reset.
								getChildAt(cardTypePosition).setBackgroundResource(ResUtil.getDrawableId(getSubPlatform().getNormalImage()));
							}
							v.setBackgroundResource(pressdId);
							cardTypePosition = position;
							clickCall.onItemClick(v, cardTypePosition);
						}
					});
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
		// Only children that are RadioButtons are unchecked and made clickable again; any other
		// child is left as it is.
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

	/**
	 * Null while nothing is selected (-1); otherwise the adapter item at the stored index.
	 */
	public Platform getSubPlatform() {
		if (cardTypePosition >= 0) {
			return adapter.getItem(cardTypePosition);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param resId
	 *            背景ID
	 */
	public void setItemBackgroundResId(int resId) {
		this.backgroundResId = resId;
	}

	/**
	 * 选中事件
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With nothing selected yet (-1) there is no earlier item to reset.
		if (cardTypePosition >= 0) {
			getChildAt(cardTypePosition).setBackgroundResource(ResUtil.getDrawableId(getSubPlatform().getNormalImage()));
		}
		cardTypePosition = position;
		// Reads the pressed image of the newly clicked platform, which works only because
		// cardTypePosition was updated on the line before.
		view.setBackgroundResource(ResUtil.getDrawableId(getSubPlatform().getPressdImage()));
		clickCall.onItemClick(view, cardTypePosition);
	}

}
