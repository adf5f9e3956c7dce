/*
 * Lists a forum message box page by page. Its fields outlive the view: when Back returns from a
 * message, onCreateView runs again on the same instance, reuses the adapter and the footer flag,
 * and loads nothing new. Scrolling to the end starts the next load only after the previous one has
 * finished, and a tap opens that message in ForumMessageFragment.
 */
package com.wellaren.forum.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumBaseFragment;
import com.crime.watch.mm.R;

/**
 * Lists message box ARG_BOX_ID page by page: reaching the footer loads the next page.
 */
public final class ForumMessageBoxFragment extends ForumBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	ApplicationContext app;
	Long moduleId;
	String boxId;
	int page;
	int pageSize = 10;

	ListView listView;
	TextView statusView;
	View footerView;
	/**
	 * Once false it stays false: a rebuilt list gets no footer and onScroll stops loading.
	 */
	boolean keepFooter = true;
	MessageBoxCardAdapter adapter;
	private MessageLoadTask loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (ApplicationContext) getActivity().getApplicationContext();
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		boxId = getArguments().getString("ARG_BOX_ID");
		View view = inflater.inflate(R.layout.forum_message_box, container, false);
		listView = view.findViewById(R.id.list);
		statusView = view.findViewById(R.id.status);
		footerView = new ProgressBar(getActivity());
		if (keepFooter)
			listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);
		if (adapter == null)
			load();
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		updateTitle(this);
		return view;
	}

	private void load() {
		loadTask = new MessageLoadTask(this);
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount counts the footer. With 10 rows plus the footer, a first visible item of
		// 5 and 6 visible items give 11 >= 11, so the next page loads.
		if (keepFooter && firstVisibleItem + visibleItemCount >= totalItemCount && loadTask.getStatus() == AsyncTask.Status.FINISHED)
			load();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle(getArguments());
		// The footer sits after all rows, so a row's list position equals its adapter index.
		args.putString("ARG_MESSAGE_ID", adapter.getItem(position).id);
		showFragment(new ForumMessageFragment(), args);
	}

	static void hideFooter(ForumMessageBoxFragment fragment) {
		fragment.keepFooter = false;
	}

	static void showProgress(ForumMessageBoxFragment fragment) {
		fragment.footerView.setVisibility(View.VISIBLE);
	}

	static void refreshOptionsMenu(ForumMessageBoxFragment fragment) {
		fragment.getActivity().invalidateOptionsMenu();
	}

	static void updateTitle(ForumMessageBoxFragment fragment) {
		// For example "inbox (12)" after 12 messages, or "inbox (0)" before the adapter exists.
		fragment.getActivity().setTitle(fragment.boxId + " (" + (fragment.adapter == null ? 0 : fragment.adapter.getCount()) + ")");
	}
}
