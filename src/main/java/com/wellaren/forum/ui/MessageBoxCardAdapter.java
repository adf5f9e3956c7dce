/*
 * Binds each message of the box list to a row showing sender, subject and date.
 */
package com.wellaren.forum.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumMessage;
import com.crime.watch.mm.R;

import java.util.List;

final class MessageBoxCardAdapter extends ArrayAdapter<ForumMessage> {
	MessageBoxCardAdapter(ForumMessageBoxFragment fragment, ApplicationContext app, List<ForumMessage> list, int layout) {
		// R.id.subject is the text view that ArrayAdapter fills with toString(); getView then
		// overwrites it with the real subject.
		super(fragment.getActivity(), layout, R.id.subject, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// super inflates the layout or reuses the recycled row.
		view = super.getView(position, view, parent);
		ForumMessage message = getItem(position);
		((TextView) view.findViewById(R.id.user_name)).setText(message.userName);
		((TextView) view.findViewById(R.id.subject)).setText(message.subject);
		((TextView) view.findViewById(R.id.date)).setText(message.date);
		return view;
	}
}
