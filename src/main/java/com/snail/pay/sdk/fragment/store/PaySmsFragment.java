package com.snail.pay.sdk.fragment.store;

import com.snail.pay.sdk.fragment.base.PaySmsBaseFragment;

/**
 * The store mode's page; its base holds the page's work.
 */
public class PaySmsFragment extends PaySmsBaseFragment {
}
