/*
 * Composes a forum message: the To and Subject fields start from the intent extras, and a tap on
 * Send runs AccountSessionManager.sendMessage on a worker thread and handles its AsyncResult back
 * on the main thread.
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
 * Writes to ARG_USER_NAME about ARG_SUBJECT: sets RESULT_OK and finishes once the server took the
 * message, else toasts the server's message.
 */
public final class ForumNewMessageActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_new_message);
		final TextView to = findViewById(R.id.to), subject = findViewById(R.id.subject), body = findViewById(R.id.body);
		to.setText(getIntent().getStringExtra("ARG_USER_NAME"));
		subject.setText(getIntent().getStringExtra("ARG_SUBJECT"));
		findViewById(R.id.send).setOnClickListener(view -> new BaseAsyncTask() {
			// The field texts are copied when the click builds the task, on the main thread, so
			// doInBackground never touches views.
			final String[] message = { "" + to.getText(), "" + subject.getText(), "" + body.getText() };

			@Override
			protected Object doInBackground() {
				// A missing ARG_MODULE_ID reads as 0.
				return ((ApplicationContext) getApplication()).accountSession.sendMessage(getIntent().getLongExtra("ARG_MODULE_ID", 0), message[0], message[1], message[2]);
			}

			@Override
			protected void onPostExecute(Object _result) {
				AsyncResult<?> result = (AsyncResult<?>) _result;
				if (result.success) {
					setResult(RESULT_OK);
					finish();
				} else {
					// A null or empty message, as in the blank AsyncResult returned when the
					// server cannot be reached, falls back to the generic error text.
					Toast.makeText(getApplication(), TextUtils.isEmpty(result.message) ? getString(R.string.standard_error_message) : result.message, Toast.LENGTH_LONG).show();
				}
			}
		}.execute(new Void[0]));
	}
}
