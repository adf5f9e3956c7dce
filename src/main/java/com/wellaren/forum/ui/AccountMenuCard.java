/*
 * Builds the card on the forum account screen. Its header shows the signed-in user's name and
 * avatar, or a generic account title. Its rows are menu entries chosen from the fragment's session
 * state. The card library calls initCardHeader, initChildren and setupChildView while it builds
 * and binds the card, and each row is an AccountMenuItem whose tag string names its action.
 * Signed-out users get sign-in, plus sign-up when the forum config allows it; signed-in users get
 * messages, conversations, profile and sign-out, depending on which features are enabled.
 */
package com.wellaren.forum.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crime.watch.mm.R;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public final class AccountMenuCard extends CardWithList {
	/**
	 * Replaced with a fresh list on every initChildren call, so the rows match the session state
	 * at that moment.
	 */
	private List<ListObject> rows;

	/**
	 * Supplies the session, the app settings and the string resources that decide the header, the
	 * rows and the layout.
	 */
	final ForumAccountFragment fragment;

	public AccountMenuCard(ForumAccountFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	/**
	 * Binds one row view from an AccountMenuItem; the cast assumes every row in the list was
	 * built by initChildren() below.
	 */
	@Override
	public final View setupChildView(ListObject row, View view) {
		TextView rowLabel = view.findViewById(R.id.row_label);
		TextView rowValue = view.findViewById(R.id.row_value);
		ImageView icon = view.findViewById(R.id.icon);

		AccountMenuItem item = (AccountMenuItem) row;
		rowLabel.setText(item.title);
		rowValue.setText(item.value);
		icon.setImageResource(item.iconRes);
		// Every icon gets the same fixed tint at alpha 200 of 255, whatever the theme.
		icon.setColorFilter(Color.argb(200, 60, 178, 239));

		return view;
	}

	@Override
	protected final CardHeader initCardHeader() {
		AccountCardHeader header = new AccountCardHeader(mContext);
		// Because of the username check, a signed-in account with an empty or null name still gets
		// the generic title and no avatar.
		if (this.fragment.session.isSignedIn() && !TextUtils.isEmpty(this.fragment.session.account.userName))
		{
			header.mTitle = this.fragment.session.account.userName;
			header.avatarUrl = this.fragment.session.account.avatarUrl;
		} else {
			header.mTitle = this.fragment.getString(R.string.account);
		}
		return header;
	}

	@Override
	protected final void initCard() {
		makeRowsClickable();
	}

	@Override
	protected final List<ListObject> initChildren() {
		rows = new ArrayList<>();
		// The order of these blocks fixes the row order: sign-in then sign-up when signed out, and
		// messages, conversations, profile, sign-out when signed in.
		if (!this.fragment.session.isSignedIn()) {
			AccountMenuItem item1 = new AccountMenuItem(this);
			item1.title = this.fragment.getString(R.string.sign_in);
			item1.tag = "SIGNIN";
			item1.iconRes = R.drawable.ic_person_grey600_18dp;
			rows.add(item1);
		}

		// Sign-up is offered only when the forum config flag is "1"
		if (!this.fragment.session.isSignedIn() && this.fragment.session.config != null
				&& this.fragment.session.config.allowSignUp != null
				&& this.fragment.session.config.allowSignUp.equals("1"))
		{
			AccountMenuItem item1 = new AccountMenuItem(this);
			item1.title = this.fragment.getString(R.string.sign_up);
			item1.tag = "SIGNUP";
			item1.iconRes = R.drawable.ic_person_grey600_18dp;
			rows.add(item1);
		}

		// Messaging and conversations are separate flags, so a signed-in user may see both rows,
		// one of them or neither; both rows use the same message icon.
		if (this.fragment.session.isSignedIn() && this.fragment.session.isMessagingEnabled()) {
			AccountMenuItem item1 = new AccountMenuItem(this);
			item1.title = this.fragment.getString(R.string.messages);
			item1.tag = "MESSAGE";
			item1.iconRes = R.drawable.ic_message_grey600_18dp;
			rows.add(item1);
		}

		if (this.fragment.session.isSignedIn() && this.fragment.session.isConversationEnabled()) {
			AccountMenuItem item1 = new AccountMenuItem(this);
			item1.title = this.fragment.getString(R.string.conversations);
			item1.tag = "CONVERSATION";
			item1.iconRes = R.drawable.ic_message_grey600_18dp;
			rows.add(item1);
		}

		if (this.fragment.session.isSignedIn()) {
			AccountMenuItem item1 = new AccountMenuItem(this);
			item1.title = this.fragment.getString(R.string.profile);
			item1.tag = "PROFILE";
			item1.iconRes = R.drawable.ic_account_circle_grey600_48dp;
			rows.add(item1);
		}


		if (this.fragment.session.isSignedIn()) {
			AccountMenuItem item1 = new AccountMenuItem(this);
			item1.title = this.fragment.getString(R.string.sign_out);
			item1.tag = "SIGNOUT";
			item1.iconRes = R.drawable.ic_person_grey600_18dp;
			rows.add(item1);
		}

		return rows;
	}

	@Override
	public final int getChildLayoutId() {
		// Only the exact value "DARK" selects the dark row layout; any other theme value gets the
		// light one.
		if (this.fragment.app.settings.theme.PrimaryBgColor.equals("DARK")) {
			return R.layout.forum_account_cardwithlist_item_dark;
		} else {
			return R.layout.forum_account_cardwithlist_item_light;
		}
	}
}
