/*
 * Enumerates the SDK variants that Const.curSDKType can be set to.
 */
package com.snail.sdk.core;

public enum SDKType {
	DEFAULT,
	GAME,
	STORE,
	HAND,
	OBOX,
	NETWORK
}
