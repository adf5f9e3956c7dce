/*
 * Shows the account card of one forum module and acts on its rows. The shared AccountSession is
 * fetched once in onCreate. Each resume redraws the card from it, and a background config load or
 * sign-out redraws it again when it ends.
 */
package com.wellaren.forum.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.AccountSession;
import com.wellaren.forum.ForumBaseFragment;
import com.wellaren.task.BaseAsyncTask;
import com.crime.watch.mm.R;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

/**
 * The account menu of forum module ARG_MODULE_ID; a tap on a row does what its tag says.
 */
public final class ForumAccountFragment extends ForumBaseFragment implements CardWithList.RowClickListener {
	ApplicationContext app;
	AccountSession session;
	Long moduleId;
	private FrameLayout cardFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ApplicationContext) getActivity().getApplicationContext();
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// The manager updates this same object in place, so redrawing the card is enough to show a
		// new sign-in state.
		session = app.accountSession.getSession(moduleId);
		update(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return cardFrame = new FrameLayout(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.account);
		showCard();
	}

	private void showCard() {
		AccountMenuCard card = new AccountMenuCard(this, getActivity());
		card.setOnRowClickListener(this);
		cardFrame.removeAllViews();
		cardFrame.addView(card.createView());
	}

	/** Signs out, or loads the forum's config, then rebuilds the card. */
	private void update(final boolean signOut) {
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground() {
				return signOut ? app.accountSession.signOut(moduleId) : app.accountSession.loadConfig(moduleId);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A task that ends while the fragment is not resumed skips drawing; the next
				// onResume draws the card anyway.
				if (isResumed())
					showCard();
			}
		}.execute(new Void[0]);
	}

	@Override
	public void onRowClick(CardWithList.ListObject row) {
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", moduleId);
		String tag = ((AccountMenuItem) row).tag;
		switch (tag) {
			case "SIGNIN":
				startActivity(new Intent(getActivity(), ForumSignInActivity.class).putExtras(args));
				break;
			case "SIGNUP":
			case "PROFILE":
				// For user "alice" this opens forumUrl + "/members/alice" through ACTION_VIEW;
				// Uri.encode turns a space in a name into %20.
				String page = tag.equals("SIGNUP") ? "/register" : "/members/" + Uri.encode(session.account.userName);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.settings.forumUrl + page)));
				break;
			case "MESSAGE":
			case "CONVERSATION":
				// The tag chooses the box that the message box screen lists: inbox for MESSAGE,
				// conversations for CONVERSATION.
				args.putString("ARG_BOX_ID", tag.equals("MESSAGE") ? "inbox" : "conversations");
				showFragment(new ForumMessageBoxFragment(), args);
				break;
			case "SIGNOUT":
				// Signs out off the main thread, then redraws the card.
				update(true);
		}
	}
}
