/*
 * One row of the account card; ForumAccountFragment.onRowClick acts on its tag.
 */
package com.wellaren.forum.ui;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

final class AccountMenuItem extends CardWithList.ListObject {
	String title;
	String value;
	String tag;
	int iconRes;

	AccountMenuItem(CardWithList card) {
		super(card);
	}
}
