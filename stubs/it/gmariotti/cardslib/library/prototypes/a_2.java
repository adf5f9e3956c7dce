package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import it.gmariotti.cardslib.library.a.e_2;

/**
 * Stand-in for cardslib's card with a list, written from its callers: the header, then a
 * view per row, inflated from d() and bound by a(g, View).
 */
public abstract class a_2 {
	public interface RowClickListener {
		void onRowClick(g row);
	}

	protected final Context v;
	private boolean rowsClickable;
	private RowClickListener rowClickListener;

	public a_2(Context context) {
		v = context;
	}

	protected abstract e_2 a();

	protected abstract void b();

	protected abstract List<g> c();

	public abstract int d();

	public abstract View a(g row, View view);

	protected final void o() {
		rowsClickable = true;
	}

	public final void setOnRowClickListener(RowClickListener listener) {
		rowClickListener = listener;
	}

	public final View createView() {
		LinearLayout layout = new LinearLayout(v);
		layout.setOrientation(LinearLayout.VERTICAL);
		b();
		layout.addView(a().createView());
		for (final g row : c()) {
			View view = a(row, LayoutInflater.from(v).inflate(d(), layout, false));
			if (rowsClickable)
				view.setOnClickListener(clicked -> rowClickListener.onRowClick(row));
			layout.addView(view);
		}
		return layout;
	}
}
