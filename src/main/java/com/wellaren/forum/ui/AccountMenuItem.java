package com.wellaren.forum.ui;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

final class AccountMenuItem extends g {
	String title;
	String value;
	String tag;
	int iconRes;

	AccountMenuItem(AccountMenuCard menu, a_2 card) {
		super(card);
	}
}
