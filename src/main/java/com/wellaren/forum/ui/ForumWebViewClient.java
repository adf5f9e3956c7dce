/*
 * Sends link taps in the message WebView to an ACTION_VIEW intent when
 * ForumMessageFragment.canHandleUri allows it.
 */
package com.wellaren.forum.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a tapped link outside, when something can; the WebView never navigates.
 */
final class ForumWebViewClient extends WebViewClient {
	private final AppCompatActivity activity;

	ForumWebViewClient(ForumMessageFragment fragment, AppCompatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ForumMessageFragment.canHandleUri(activity, url))
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// True is returned even when nothing opened; false would let the WebView load the link
		// itself.
		return true;
	}
}
