/*
 * Signs a user in to one forum module: the sign-in button reads the typed credentials, calls
 * AccountSessionManager.signIn on a worker thread and reacts to the result on the main thread.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.AsyncResult;
import com.wellaren.task.BaseAsyncTask;
import com.crime.watch.mm.R;

/**
 * Signs the session of ARG_MODULE_ID in: finishes on success, else toasts the server's message.
 */
public final class ForumSignInActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in_button).setOnClickListener(view -> new BaseAsyncTask() {
			// Both values are read when the click builds the task, on the main thread, before
			// doInBackground runs elsewhere.
			final String userName = "" + ((TextView) findViewById(R.id.user_name)).getText();
			final String password = "" + ((TextView) findViewById(R.id.password)).getText();

			@Override
			protected Object doInBackground() {
				return ((ApplicationContext) getApplication()).accountSession.signIn(getIntent().getLongExtra("ARG_MODULE_ID", 0), userName, password);
			}

			@Override
			protected void onPostExecute(Object _result) {
				AsyncResult<?> result = (AsyncResult<?>) _result;
				// On success the session now holds the token, and the account screen underneath
				// redraws its card in onResume.
				if (result.success)
					finish();
				else
					Toast.makeText(getApplication(), TextUtils.isEmpty(result.message) ? getString(R.string.standard_error_message) : result.message, Toast.LENGTH_LONG).show();
			}
		}.execute(new Void[0]));
	}
}
