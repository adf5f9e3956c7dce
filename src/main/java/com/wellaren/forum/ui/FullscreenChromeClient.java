/*
 * Lets web content in the message WebView go full screen by moving the view the WebView supplies
 * into the activity's custom frame. onShowCustomView hides the main content frame and the action
 * bar, forces landscape and sets the fullscreen window flag. onHideCustomView undoes each of these
 * steps and reports through the stored callback that the view was hidden. The view and its
 * callback are kept between the two calls, so at most one custom view is shown at a time.
 */
package com.wellaren.forum.ui;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellaren.context.ApplicationContext;
import com.crime.watch.mm.R;

final class FullscreenChromeClient extends WebChromeClient  {
	final ForumMessageFragment fragment;
	/**
	 * One layout params object, filling the frame and centred, is reused for every custom view
	 * that gets added.
	 */
	private final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	private AppCompatActivity activity;
	private ProgressBar videoProgressView;
	private ApplicationContext app;

	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	private FrameLayout contentFrame;
	private FrameLayout customFrame;

	public FullscreenChromeClient(ForumMessageFragment fragment, AppCompatActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
		this.app = (ApplicationContext) this.activity.getApplicationContext();
	}

	@Override
	public View getVideoLoadingProgressView() {
		// The progress bar is created lazily, once, on the application context, and then reused.
		if (videoProgressView == null)
		{
			videoProgressView = new ProgressBar(app);
		}
		return videoProgressView;
	}

	@Override
	public void onHideCustomView() {
		// Nothing happens when no custom view is showing, so extra hide calls have no effect.
		if (customView != null) {
			// Hide the custom view
			customView.setVisibility(View.GONE);

			// Remove the custom view from its container
			customFrame.removeView(customView);
			customView = null;

			// Hide the custom view container
			customFrame.setVisibility(View.GONE);

			// Show the content view
			customViewCallback.onCustomViewHidden();
			contentFrame.setVisibility(View.VISIBLE);

			activity.getSupportActionBar().show();
			// Orientation is reset to unspecified, not to whatever it was before full screen.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// If a view is already showing, the new one is refused straight away through its own
		// callback and the current one stays.
		if (customView != null) {
			callback.onCustomViewHidden();
		} else {
			// The frames are looked up on every show, so the activity layout must contain
			// main_content_frame and main_custom_frame.
			contentFrame = activity.findViewById(R.id.main_content_frame);
			customFrame = activity.findViewById(R.id.main_custom_frame);
			customFrame.addView(view, fullscreenParams);

			customView = view;
			customViewCallback = callback;

			contentFrame.setVisibility(View.GONE);

			activity.getSupportActionBar().hide();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			customFrame.setVisibility(View.VISIBLE);
			// bringToFront puts the custom frame above its siblings in their shared parent.
			customFrame.bringToFront();
		}
	}
}
