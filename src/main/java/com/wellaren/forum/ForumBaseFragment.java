/*
 * Replaces the content frame with a fragment and pushes the step on the back stack, so Back
 * returns to the previous screen.
 */
package com.wellaren.forum;

import android.app.Fragment;
import android.os.Bundle;

import com.crime.watch.mm.R;

public class ForumBaseFragment extends Fragment {
	protected final void showFragment(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack(null).commit();
	}
}
