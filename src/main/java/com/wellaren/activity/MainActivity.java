/*
 * Builds the main screen: tints the action bar with the theme colour from settings and, on a fresh
 * start, puts a ForumAccountFragment for settings.forumModuleId into the content frame.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ui.ForumAccountFragment;
import com.crime.watch.mm.R;

public final class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ApplicationContext app = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.settings.theme.ActionBarBgColor)));
		// After a recreation the fragment manager restores the fragment added earlier, so adding
		// it again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", app.settings.forumModuleId);
			ForumAccountFragment fragment = new ForumAccountFragment();
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.main_content_frame, fragment).commit();
		}
	}
}
