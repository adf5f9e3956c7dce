package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for cardslib's card header, written from its callers.
 */
public class CardHeader {
	public String mTitle;
	protected final Context mContext;

	public CardHeader(Context context) {
		mContext = context;
	}

	/**
	 * Unlike cardslib's, this header shows only a title.
	 */
	public View createView() {
		TextView title = new TextView(mContext);
		title.setText(mTitle);
		title.setTextSize(20);
		return title;
	}
}
