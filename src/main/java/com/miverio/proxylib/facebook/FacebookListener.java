/*
 * Receives result strings the bridge posts on the main thread for deep link, login, request ID and
 * share.
 */
package com.miverio.proxylib.facebook;

public interface FacebookListener {
	// fb广告回调
	void fbAdsDeepLinkCallback(String result);

    // Facebook登录回调
	void loginCallback(String callback);

    //请求ID回调
	void getRequestIdCallback(String result);

    // 分享回调
	void shareCallback(String result);
}
