/*
 * Focuses the touched view and returns false, so the view still handles the touch itself.
 */
package com.wellaren.forum.ui;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener {
	WebViewTouchListener(ForumMessageFragment fragment) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		view.requestFocus();
		return false;
	}
}
