/*
 * Shows a game-card payment page in two steps: a grid of card types (the sub-platforms of the
 * current platform), then a hidden panel with a grid of face values for the chosen type. Clicking
 * a type stores its platform id in both RechargeDataCache and the fragment and calls
 * requestPayCards. notifyCardGridViewRefresh reveals the face-value panel and fills it from
 * payCards. Clicking a face value writes the card, type and price into the cache's paymentParams
 * and opens PayCardFragment unless the total is below the minimum charge. isBack closes the
 * face-value panel first and only then lets back navigation through.
 */
package com.snail.pay.sdk.fragment.obox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.pay.sdk.core.GameCardConst;
import com.snail.pay.sdk.core.PayConst;
import com.snail.pay.sdk.core.entry.Cards;
import com.snail.pay.sdk.core.util.RechargeDataCache;
import com.snail.pay.sdk.core.util.SnailPayUtil;
import com.snail.pay.sdk.fragment.base.PayGameCardBaseFragment;
import com.snail.pay.sdk.listener.OnGridViewClickListener;
import com.snail.pay.sdk.listener.OnGridViewFocuslistener;
import com.snail.pay.sdk.v.CardGridView;
import com.snail.pay.sdk.v.CardTypeGridView;
import com.snail.sdk.core.util.AlertUtil;
import com.snail.sdk.core.util.LogUtil;
import com.snail.sdk.core.util.ResUtil;

import java.util.List;

public class PayGameCardFragment extends PayGameCardBaseFragment {
	private static String		TAG	= "SNAILSDK_PayGameCardFragment";
	/**
	 * Grid of card types; cardTypePosition indexes into it and also into
	 * GameCardConst.CARD_TYPE_IDS.
	 */
	private CardTypeGridView	cardTypeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		view = SnailPayUtil.inflateView(inflater, container,
		        ResUtil.getLayoutId("snailpay_game_card_activity"));
		if (null == view) {
			return null;
		}
		view.requestFocus();
		initTitle(view, platformName);
		gridView = (CardGridView) view.findViewById(ResUtil.getViewId("snailpay_grid_view"));
		cardTypeView = (CardTypeGridView) view.findViewById(ResUtil
		        .getViewId("snailpay_game_card_type_grid_view"));
		textGridlab = (TextView) view.findViewById(ResUtil
		        .getViewId("snailpay_game_card_text_gridlab"));
		textGridlab.setText("请选择充值面额：");
		// The face-value panel stays hidden until cards for a selected type are shown.
		displayMyPage(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lists the sub-platforms of the platform at platPosition, with the cell at
		// cardTypePosition marked as selected.
		cardTypeView.setAdapter(_mContext, cardTypePosition,
		        platforms.get(platPosition).getSubPlatforms());
		cardTypeView.setOnGridItemClickListener(new OnGridViewClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				// The id goes into both the shared cache and the fragment field, so the card
				// request and the later order use the same platform.
				RechargeDataCache.getInstance().paymentParams.platformId = cardTypeView.getSubPlatform().getPlatformId();
				platformId = cardTypeView.getSubPlatform().getPlatformId();
				cardTypePosition = position;
				requestPayCards(platformId);
			}
		});
	}

	@Override
	public void notifyCardGridViewRefresh() {
		displayMyPage(View.VISIBLE);
		// Each new card list starts on its first card.
		cardsPosition = 0;
		int subPlatform = -1;
		// game card platform: cards are filtered by the selected card type
		if (platformId == PayConst.Platform.TYPE_GAME_CARD) {
            // For example, cardTypePosition 2 filters by CARD_TYPE_IDS[2]; any other platform
            // passes -1 to getCards.
            subPlatform = GameCardConst.CARD_TYPE_IDS[cardTypePosition];
		}
		final List<Cards.Card> cards = payCards.getCards(subPlatform);
		gridView.setOboxAdapter(_mContext, cardsPosition, false,
		        cards, new OnGridViewFocuslistener() {
			        @Override
			        public void onItemFocus(int position) {
				        cardsPosition = position;
			        }

			        @Override
			        public void onItemClick(int position) {
				        RechargeDataCache cache = RechargeDataCache.getInstance();
				        cardsPosition = position;
				        LogUtil.i(TAG, String.format("当前位置 %s", position));
				        cache.paymentParams.card = cards.get(cardsPosition);
						cache.paymentParams.dcardType = cardTypeView.getSubPlatform().getSubPlatformId();
						// Trailing zeros go and cents stay: 50.00 gives "50", 50.5 gives "50.5".
						cache.paymentParams.dcardMoney = cards.get(cardsPosition).getPrice().stripTrailingZeros().toPlainString();
						
						// The amount is fixed at 1, so the minimum check compares the card's money
						// alone: money 10 with leastCharge 30 shows the alert and stays on this
						// page.
						cache.paymentParams.amount = 1;
				        if (cache.paymentParams.card.getMoney() * cache.paymentParams.amount < cache.importParams.leastCharge) {
					        AlertUtil.show(_mContext, "您至少要选择充值 "
					                + cache.importParams.leastCharge + " "
					                + cache.paymentParams.card.getCurrencyName());
					        return;
				        }
				        startFragment(new PayCardFragment());
			        }
		        });
	}

	/**
	 * Returns false when it consumed the back action by closing the face-value panel, and true
	 * when the panel was already hidden so the caller may leave.
	 */
	public boolean isBack() {
		if (View.VISIBLE == layout.getVisibility()) {
			displayMyPage(View.GONE);
			cardTypeView.setFocusable(true);
			cardTypeView.requestFocus();
			// Restores the normal image on the selected type cell when focus returns to the type
			// grid.
			cardTypeView.getChildAt(cardTypePosition).setBackgroundResource(
			        ResUtil.getDrawableId(cardTypeView.getSubPlatform().getNormalImage()));
			return false;
		} else {
			return true;
		}

	}
}
