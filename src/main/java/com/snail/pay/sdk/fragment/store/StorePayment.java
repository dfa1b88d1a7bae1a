/*
 * Tabbed recharge center showing four fragments in a ViewPager driven by a sliding tab strip. It
 * stops with PAY_FAILURE when the cache has no import params. Selecting a tab switches
 * SnailConst.curSDKType, points currentFragment at that tab's fragment and stores the page in
 * importParams.currentPage. The title comes from a per-page titles array that setMyTitle fills.
 * The title-bar back button defers to the current fragment's onBack, while the system back key
 * ends the whole center with a failure result.
 */
package com.snail.pay.sdk.fragment.store;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.snail.pay.sdk.core.SnailConst;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.fragment.PayBaseFragment;
import com.snail.pay.sdk.fragment.PayBaseFragmentActivity;
import com.snail.pay.sdk.listener.PaymentCenterListener;
import com.snail.pay.sdk.listener.PaymentListener;
import com.snail.pay.sdk.tab.PagerSlidingTabStrip;
import com.snail.sdk.core.SDKType;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

/**
 * Store充值中心。
 * 
 */
public class StorePayment extends PayBaseFragmentActivity implements View.OnClickListener {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter pagerAdapter;
	public static final byte ACTIVITY_REQUEST = 0x58;
	/**
	 * Orientation codes PaymentContainerActivity stores in its currentOrientation field.
	 */
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	private DisplayMetrics dm;
	/**
	 * Tab order fixes the index mapping used by both onPageSelected and getItem, and its length of
	 * 4 sets the page count and the size of titles.
	 */
	private String[] tabTitles = { "充话费", "充流量", "充兔兔币", "充游戏" };
	/**
	 * Per-page titles set through setMyTitle; an empty entry falls back to the default center
	 * title.
	 */
	private String[] titles = new String[tabTitles.length];
	private TextView textTitle;
	private View buttonBack;
	/**
	 * These four tab fragments are created lazily by the adapter and cached here, so the page
	 * listener and back button reach the same instances the pager shows.
	 */
	private RechargeWebView mobileRechargeFragment;
	private MobileDataWebView mobileDataFragment;
	private GameWebView gameRechargeFragment;
	private StorePlatform storePlatformFragment;

	/**
	 * Target of the title-bar back button; it follows the selected tab.
	 */
	private PayBaseFragment currentFragment;
	private View titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without import params neither the tabs nor the saved page can be set up, so the center
		// reports failure and closes at once.
		if (null == RechargeDataCache.getInstance().importParams) {
			LogUtil.i("StorePayment", "importParams is null");
			PaymentCenterListener.finishPayProcess(PaymentListener.PAY_FAILURE);
			finish();
			return;
		}
		RechargeDataCache.getInstance().importParams.sdkType = 1;

		setContentView(ResUtil.getLayoutId("snailpay_center_activity"));

		titleLayout = findViewById(ResUtil.getViewId("snailpay_title_layout"));
		if (null != titleLayout) {
			titleLayout.setBackgroundColor(0XFFEB413D);
		}
		textTitle = (TextView) findViewById(ResUtil.getViewId("snailpay_title_text"));
		textTitle.setText("充值中心");
		buttonBack = findViewById(ResUtil.getViewId("snailpay_title_button_back"));
		buttonBack.setOnClickListener(this);

		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewById(ResUtil.getViewId("snailpay_tab_pager"));
		tabs = (PagerSlidingTabStrip) findViewById(ResUtil.getViewId("snailpay_tab_tabs"));
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the third tab switches to the STORE SDK type; the web tabs use NETWORK.
				switch (position) {
				case 0:
					SnailConst.curSDKType = SDKType.NETWORK;
					currentFragment = mobileRechargeFragment;
					break;
				case 1:
					SnailConst.curSDKType = SDKType.NETWORK;
					currentFragment = mobileDataFragment;
					break;
				case 2:
					SnailConst.curSDKType = SDKType.STORE;
					currentFragment = storePlatformFragment;
					break;
				case 3:
					SnailConst.curSDKType = SDKType.NETWORK;
					currentFragment = gameRechargeFragment;
					break;
				}

				// A tab fragment field is still null until the adapter has built that page; in
				// that case currentPage and the title are left unchanged.
				if (null != currentFragment) {
					RechargeDataCache.getInstance().importParams.currentPage = position;
					if (null != textTitle) {
						// For example, with titles[1] empty this shows the default title, and
						// after setMyTitle("X") on page 1 it shows "X".
						textTitle.setText(TextUtils.isEmpty(titles[position]) ? "充值中心" : titles[position]);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// A limit equal to the tab count (4) keeps every page alive once built, so switching tabs
		// does not destroy the web fragments.
		pager.setOffscreenPageLimit(titles.length);
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		tabs.setViewPager(pager);
		// The saved page is restored, and currentFragment is set directly through getItem, which
		// returns the cached instance, rather than waiting for the page listener.
		pager.setCurrentItem(RechargeDataCache.getInstance().importParams.currentPage);
		currentFragment = (PayBaseFragment) pagerAdapter.getItem(RechargeDataCache.getInstance().importParams.currentPage);
		setTabsValue();
	}

	/**
	 * getItem creates each tab's fragment once and stores it in the activity fields; a position
	 * outside 0 to 3 yields null.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case 0:
				if (mobileRechargeFragment == null) {
					mobileRechargeFragment = new RechargeWebView();
				}

				fragment = mobileRechargeFragment;
				break;
			case 1:
				if (mobileDataFragment == null) {
					mobileDataFragment = new MobileDataWebView();
				}
				fragment = mobileDataFragment;
				break;
			case 2:
				// 充兔兔币
				if (storePlatformFragment == null) {
					storePlatformFragment = new StorePlatform();
				}
				fragment = storePlatformFragment;
				break;
			case 3:
				if (gameRechargeFragment == null) {
					gameRechargeFragment = new GameWebView();
				}
				fragment = gameRechargeFragment;
				break;
			default:
				fragment = null;
			}
			return fragment;
		}

	}

	/**
	 * Sizes are given in dp or sp and converted to whole pixels; at a density of 1.5, the 4 dp
	 * indicator becomes 6 px and the 1 dp underline becomes 1.5, which the int cast truncates to 1
	 * px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab底部线的下边距
		tabs.setUnderlinePaddingBottom((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));

		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
		tabs.setTabTextSizeNormal((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#979797"));

		// 设置Tab栏的背景色和Indicator的颜色
		tabs.setBackgroundColor(Color.parseColor("#ffffff"));
		tabs.setIndicatorColor(Color.parseColor("#FC5353"));

		tabs.setSelectedTextColor(Color.parseColor("#FC5353"));
		// 设置Tab的背景色
		tabs.setTabBackground(Color.TRANSPARENT);

	}

	@Override
	public void onClick(View v) {
		// currentFragment is set in onCreate, so it is present here as long as getItem returned a
		// fragment for the saved page.
		if (v.equals(buttonBack)) {
			currentFragment.onBack();
		}
	}

	@Override
	public void setMyTitle(final String title) {
		// The update is posted to the main looper so callers on any thread can change the title;
		// it is stored under the current page so onPageSelected restores it when the user returns
		// to that tab.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				titles[RechargeDataCache.getInstance().importParams.currentPage] = title;
				if (null != textTitle) {
					textTitle.setText(title);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The system back key always ends the center with PAY_FAILURE, whichever tab is showing.
		super.onBackPressed();
		PaymentCenterListener.finishPayProcess(PaymentListener.PAY_FAILURE);
		finish();
	}

}
