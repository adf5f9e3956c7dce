/*
 * Turns on cookie acceptance through the process-wide CookieManager instance.
 */
package com.wellaren.manager;

import android.app.Activity;
import android.webkit.CookieManager;

public final class WebViewHelper {
	public static void onWebViewResume(Activity activity) {
		CookieManager.getInstance().setAcceptCookie(true);
	}
}
