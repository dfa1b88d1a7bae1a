package com.snail.pay.sdk.fragment.game;

import com.snail.pay.sdk.fragment.base.PaySnailCardBaseFragment;

/**
 * The game mode's page; its base holds the page's work.
 */
public class PaySnailCardFragment extends PaySnailCardBaseFragment {
}
