/*
 * Draws a tab row for a ViewPager. setViewPager builds one centred, single-line TextView per page
 * title, and a click on a tab moves the pager to its page. It also registers an inner listener
 * that records the scroll position and offset, so onDraw can slide the indicator between tabs. A
 * completed selection restyles the tabs through updateTabStyles, and every page event is then
 * handed on to the optional delegate. Setters for values held by the child views restyle them;
 * setters for drawn values only invalidate.
 */
package com.snail.pay.sdk.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 充值中心的标签栏：ViewPager 每页一个文字标签，点击标签切页，底部画底线和选中指示条
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private ViewPager pager;
	/**
	 * Receives each pager event after the strip has updated itself; null means there is no
	 * delegate.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final PageListener pageListener = new PageListener();
	private final Paint paint = new Paint();

	private int tabCount;
	private int currentPosition;// 正在滑动的页
	private float currentPositionOffset;
	/**
	 * The indicator follows currentPosition during a drag, while text size and colour follow
	 * selectedPosition, which changes only on a selection.
	 */
	private int selectedPosition;// 选中的页

	private boolean shouldExpand;
	private int dividerColor = 0x1A000000;
	private int underlineColor = 0x1A000000;
	private int indicatorColor = 0xFF666666;
	private int underlineHeight;
	private int indicatorHeight;
	private int underlinePaddingBottom;
	private int dividerPadding;
	private int tabPadding;
	private int textSize;// 选中标签的文字大小(px)
	private int tabTextSizeNormal;// 其它标签的文字大小(px)
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackground = Color.TRANSPARENT;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout 默认不调用 onDraw
		setWillNotDraw(false);
		// Sizes are converted to pixels once here and truncated: at a density of 1.5, dp(1) gives
		// 1 and dp(3) gives 4.
		underlineHeight = dp(1);
		indicatorHeight = dp(3);
		dividerPadding = dp(12);
		tabPadding = dp(12);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		// Normal tabs start at the selected size, so tabs differ only in colour until
		// setTabTextSizeNormal or setTextSize is called.
		tabTextSizeNormal = textSize;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 按 pager 的页标题生成标签
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		// Clearing the old children keeps child i matched to page i, which updateTabStyles and
		// onDraw rely on.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			addView(tab);
		}
		// Taken from the pager, so a pager that is not at page 0 is styled and drawn correctly
		// before any event arrives.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) getChildAt(i);
			// Expanded tabs get width 0 and weight 1, so they share the strip's width equally;
			// otherwise each tab is as wide as its text plus padding.
			tab.setLayoutParams(shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setBackgroundColor(tabBackground);
			boolean selected = i == selectedPosition;
			// Uses the PX unit because both sizes were already converted to pixels.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSize : tabTextSizeNormal);
			tab.setTextColor(selected ? selectedTextColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs, getChildAt would return null, so nothing is drawn.
		if (tabCount == 0) {
			return;
		}
		// The underline and the indicator both end at this edge.
		int bottom = getHeight() - underlinePaddingBottom;
		// 底线
		paint.setColor(underlineColor);
		canvas.drawRect(0, bottom - underlineHeight, getWidth(), bottom, paint);
		// 指示条：滑动时在当前页和下一页之间按偏移插值
		View tab = getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Example: the current tab spans 0 to 100 and the next spans 100 to 220, so an offset of
		// 0.25 gives left 25 and right 130. The last tab has no next tab, so its own bounds are
		// used as they are.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View next = getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, bottom - indicatorHeight, right, bottom, paint);
		// 分割线
		paint.setColor(dividerColor);
		// One 1-pixel line at the right edge of each tab except the last, inset by dividerPadding
		// from the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			int x = getChildAt(i).getRight();
			canvas.drawRect(x, dividerPadding, x + 1, getHeight() - dividerPadding, paint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// During a drag, position is the page on the left, and positionOffset runs from 0 up
			// toward 1 as the next page comes in.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
			if (null != delegatePageListener) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = selectedPosition = position;
			// The offset is cleared so the indicator rests fully on the selected tab.
			currentPositionOffset = 0f;
			updateTabStyles();
			if (null != delegatePageListener) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (null != delegatePageListener) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	public void setUnderlinePaddingBottom(int underlinePaddingBottom) {
		this.underlinePaddingBottom = underlinePaddingBottom;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	public void setTabTextSizeNormal(int tabTextSizeNormal) {
		this.tabTextSizeNormal = tabTextSizeNormal;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setTabBackground(int tabBackground) {
		this.tabBackground = tabBackground;
		updateTabStyles();
	}
}
