/*
 * Loads the next page of messages for a ForumMessageBoxFragment in the background and merges it
 * into that fragment's list. doInBackground asks the account session for page page+1, using the
 * fragment's module, box and page size. onPostExecute moves the page counter forward only on
 * success, creates the card adapter on the first page and appends later pages. It also hides the
 * footer when a short page shows nothing more is left. Fragment fields such as page, adapter,
 * listView and footerView are read in the background and updated on the UI thread.
 */
package com.wellaren.forum.ui;

import android.view.View;
import android.widget.Toast;

import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.AsyncResult;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLogger;
import com.crime.watch.mm.R;

import java.util.List;

final class MessageLoadTask extends BaseAsyncTask {
	final ForumMessageBoxFragment fragment;

	private AsyncResult<List<ForumMessage>> loadMessages() {
		AsyncResult<List<ForumMessage>> result = null;
		try {
			// The page counter only advances in onPostExecute after a success, so after a failed
			// request the next attempt asks for the same page again.
			int newPage = fragment.page + 1;
			// Any exception is logged and leaves the result null, which onPostExecute treats as a
			// failure.
			result = fragment.app.accountSession.getMessages(fragment.moduleId, fragment.boxId, newPage, fragment.pageSize);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object _result) {
		AsyncResult<List<ForumMessage>> result = (AsyncResult<List<ForumMessage>>) _result;

		// Results that arrive after the fragment is detached are dropped, because getString and
		// getActivity need an attached fragment.
		if (fragment.isAdded() == false)
			return;

		// update UI
		if (result == null || result.success == false || result.data.size() < 0) {
			fragment.listView.setVisibility(View.GONE);
			fragment.statusView.setVisibility(View.VISIBLE);
			// The server's message is shown when it is non-empty; otherwise the standard error
			// text is used.
			String msg = (result == null  || result.message == null || result.message.length() <= 0) ? fragment.getString(R.string.standard_error_message) : result.message;
			Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG).show();
		} else {
			// For example, a fragment at page 2 requested page 3, so the counter now becomes 3.
			fragment.page ++;

			if (fragment.adapter == null) {
				// The adapter is built only once, with the card layout that matches the theme;
				// every later page goes through addAll.
				if (fragment.app.settings.theme.PrimaryBgColor.equals("DARK")) {
					fragment.adapter = new MessageBoxCardAdapter(fragment, fragment.app, result.data, R.layout.forum_message_box_card_dark);
				} else {
					fragment.adapter = new MessageBoxCardAdapter(fragment, fragment.app, result.data, R.layout.forum_message_box_card_light);
				}
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.addAll(result.data);

				// Set the adapter to the ListView if it is null
				if (fragment.listView.getAdapter() == null) {
					fragment.listView.setAdapter(fragment.adapter);
				}
			}

			// A page shorter than pageSize marks the end: with pageSize 20 and only 7 rows
			// returned, hideFooter is called.
			if(result.data.size() < fragment.pageSize) {
				ForumMessageBoxFragment.hideFooter(fragment);
			}

			// The footer view is removed whenever keepFooter is false, whether or not this page
			// was short.
			if (!fragment.keepFooter) {
				fragment.listView.removeFooterView(fragment.footerView);
			}

			// Display Empty Text
			if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
				// When no rows have been loaded at all, the status view replaces the list.
				fragment.listView.setVisibility(View.GONE);
				fragment.statusView.setVisibility(View.VISIBLE);
			} else {
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.statusView.setVisibility(View.GONE);
			}

			// Since page was incremented above, this is true only if it was -1 before this load.
			if (fragment.page == 0) {
				fragment.listView.setSelectionAfterHeaderView();
			}

			ForumMessageBoxFragment.refreshOptionsMenu(fragment);
			ForumMessageBoxFragment.updateTitle(fragment);
		}

		// The title is refreshed on both the failure path and the success path.
		ForumMessageBoxFragment.updateTitle(fragment);
	}

	@Override
	protected final void onPreExecute() {
		// On the UI thread, before the request starts, the status view is hidden and progress is
		// shown.
		fragment.statusView.setVisibility(View.GONE);
		ForumMessageBoxFragment.showProgress(fragment);
	}

	@Override
	protected final Object doInBackground() {
		return loadMessages();
	}

	@Override
	protected final void onCancelled() {

	}

	MessageLoadTask(ForumMessageBoxFragment fragment) {
		this.fragment = fragment;
	}
}
