package com.snail.pay.sdk.fragment.store;

import com.snail.pay.sdk.fragment.base.PayMobileCardBaseFragment;

/**
 * The store mode's page; its base holds the page's work.
 */
public class PayMobileCardFragment extends PayMobileCardBaseFragment {
}
