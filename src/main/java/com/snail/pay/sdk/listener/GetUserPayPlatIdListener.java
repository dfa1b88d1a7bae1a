/*
 * Single-method callback that hands a payPlatId string to its implementer.
 */
package com.snail.pay.sdk.listener;

public interface GetUserPayPlatIdListener {

    void onSuccess(String payPlatId);

}
