/*
 * Unlike cardslib, where CardWithList extends Card, this stub extends nothing and builds its own
 * vertical layout of header and rows.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * Stand-in for cardslib's card with a list, written from its callers: the header, then
 * a bound view per row.
 */
public abstract class CardWithList {
	public interface RowClickListener {
		void onRowClick(ListObject row);
	}

	/** Stand-in for cardslib's list row. */
	public static class ListObject {
		public final CardWithList card;

		public ListObject(CardWithList card) {
			this.card = card;
		}
	}

	protected final Context mContext;
	private boolean rowsClickable;
	private RowClickListener rowClickListener;

	public CardWithList(Context context) {
		mContext = context;
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract int getChildLayoutId();

	public abstract View setupChildView(ListObject row, View view);

	protected final void makeRowsClickable() {
		rowsClickable = true;
	}

	public final void setOnRowClickListener(RowClickListener listener) {
		rowClickListener = listener;
	}

	public final View createView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		initCard();
		layout.addView(initCardHeader().createView());
		for (final ListObject row : initChildren()) {
			View view = setupChildView(row, LayoutInflater.from(mContext).inflate(getChildLayoutId(), layout, false));
			if (rowsClickable)
				view.setOnClickListener(clicked -> rowClickListener.onRowClick(row));
			layout.addView(view);
		}
		return layout;
	}
}
