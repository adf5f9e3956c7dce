/*
 * Loads one message of the fragment's box on a worker thread and shows it in the fragment's
 * WebView, or shows the server's error text in its place. Progress is shown before the call and
 * hidden after it.
 */
package com.wellaren.forum.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.AsyncResult;
import com.wellaren.task.BaseAsyncTask;
import com.crime.watch.mm.R;

/**
 * Loads the fragment's message and renders it as HTML into the WebView.
 */
final class ForumPageLoadTask extends BaseAsyncTask {
	final ForumMessageFragment fragment;
	private final WebView webView;

	ForumPageLoadTask(ForumMessageFragment fragment, WebView webView) {
		this.fragment = fragment;
		this.webView = webView;
	}

	@Override
	protected final void onPreExecute() {
		fragment.errorView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Object doInBackground() {
		return fragment.app.accountSession.getMessage(fragment.moduleId, fragment.boxId, fragment.messageId);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object _result) {
		AsyncResult<ForumMessage> result = (AsyncResult<ForumMessage>) _result;
		// A fragment no longer attached is left alone; getString would fail there.
		if (!fragment.isAdded())
			return;
		fragment.progressBar.setVisibility(View.GONE);
		if (!result.success) {
			fragment.errorView.setText(TextUtils.isEmpty(result.message) ? fragment.getString(R.string.standard_error_message) : result.message);
			fragment.errorView.setVisibility(View.VISIBLE);
			return;
		}
		// The text takes the theme's text colour, as the error text does.
		ForumMessage message = fragment.message = result.data;
		// A text colour of 0xFF333333 masks to 0x333333 and prints as #333333. Name, date and
		// subject are escaped, so "a<b" shows as text; the content goes in unescaped because it is
		// HTML.
		String html = String.format("<body style=\"color:#%06X\"><b>%s</b> %s<h3>%s</h3>%s", fragment.errorView.getCurrentTextColor() & 0xFFFFFF,
				TextUtils.htmlEncode(message.userName), TextUtils.htmlEncode(message.date), TextUtils.htmlEncode(message.subject), message.content);
		// Relative links in the content resolve against baseUrl.
		webView.loadDataWithBaseURL(fragment.baseUrl, html, "text/html", "UTF-8", null);
	}
}
