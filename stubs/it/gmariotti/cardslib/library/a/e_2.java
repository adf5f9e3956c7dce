package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for cardslib's card header, written from its callers.
 */
public class e_2 {
	public String A;
	protected final Context context;

	public e_2(Context context) {
		this.context = context;
	}

	public View createView() {
		TextView title = new TextView(context);
		title.setText(A);
		title.setTextSize(20);
		return title;
	}
}
