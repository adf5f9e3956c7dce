/*
 * Lets tasks override a no-argument doInBackground; the final varargs version forwards to it.
 */
package com.wellaren.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Object> {
	@Override
	protected final Object doInBackground(Void... params) {
		return doInBackground();
	}

	protected abstract Object doInBackground();
}
