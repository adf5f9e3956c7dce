/*
 * Shows a single forum message in a WebView that the fragment builds itself and fills through a
 * ForumPageLoadTask. onCreate reads the module, box and message ids from the arguments and looks
 * up that module's account session. onViewCreated finds the error, progress and container views,
 * then calls reloadWebView, which configures a new WebView, puts it in the container and starts
 * the load task; the refresh menu item repeats this. The WebView's state is saved and restored
 * through the instance Bundle, it is resumed in onResume and it is destroyed in onDestroy. The
 * compose action opens either sign-in or a new-message screen addressed to the loaded message's
 * sender.
 */
package com.wellaren.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.AccountSession;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.forum.ForumBaseFragment;
import com.wellaren.manager.WebViewHelper;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.crime.watch.mm.R;

import java.io.File;

public final class ForumMessageFragment extends ForumBaseFragment {
	/**
	 * Cast from the activity's application context in onCreate; supplies the settings, the user
	 * agent and the account sessions.
	 */
	ApplicationContext app;

	/**
	 * Read with getLong, so it becomes 0 when the argument key is absent.
	 */
	Long moduleId;
	String boxId;
	String messageId;

	WebView webView;
	String baseUrl = "http://wellaren_base";
	TextView errorView;
	ProgressBar progressBar;
	private FrameLayout webViewContainer;

	private String imageCacheKey = "IMG_WELLAREN";
	private ForumPageLoadTask loadTask;

	private AccountSession session;
	/**
	 * Stays null until other code sets it; while it is null or has no user name, the compose
	 * action does nothing for a signed-in user.
	 */
	ForumMessage message;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs after onViewCreated, so the WebView built by reloadWebView normally exists
		// here; a failed restore is only logged.
		if (savedInstanceState != null) {
			try {
				if (webView != null)
					webView.restoreState(savedInstanceState);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate; any failure reading the arguments or the
		// session is logged and leaves the remaining fields null.
		app = (ApplicationContext) this.getActivity().getApplicationContext();

		setHasOptionsMenu(true);
		try {
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");
			boxId = args.getString("ARG_BOX_ID");
			messageId = args.getString("ARG_MESSAGE_ID");
			session = app.accountSession.getSession(moduleId);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_message_option_menu, menu);

		try {
			// White icons are used when ColorUtils reports white as the contrast colour for the
			// action bar background, black otherwise; a colour string that cannot be parsed is
			// caught and the inflated icons are kept.
			MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
			MenuItem menuNewMessage = menu.findItem(R.id.menu_new_message);

			//Change icon color for light theme and dark theme
			if (ColorUtils.getContrastColor(Color.parseColor(app.settings.theme.ActionBarBgColor)) == Color.WHITE) {
				menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
				menuNewMessage.setIcon(R.drawable.ic_mode_edit_white_24dp);
			} else {
				menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
				menuNewMessage.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_message, null);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// The running load is cancelled before the WebView it writes into is destroyed.
			loadTask.cancel(true);
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action buttons
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				// Refresh throws away the current task and WebView; reloadWebView builds a new
				// WebView and replaces the contents of the container.
				loadTask.cancel(true);
				webView.destroy();
				reloadWebView();
				break;
			case R.id.menu_new_message:
				if (!session.isSignedIn()) {
					//Sign in first
					Intent intent = new Intent(app, ForumSignInActivity.class);
					intent.putExtra("ARG_MODULE_ID", moduleId);
					// Starting an activity from the application context rather than from an
					// activity needs FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app.startActivity(intent);
				} else {
					if (message != null && !TextUtils.isEmpty(message.userName)) {
						Intent intent = new Intent(app, ForumNewMessageActivity.class);
						intent.putExtra("ARG_MODULE_ID", moduleId);
						intent.putExtra("ARG_USER_NAME", message.userName);
						intent.putExtra("ARG_SUBJECT", message.subject);
						// Request code 5 comes back to onActivityResult, which only passes it on
						// to the superclass.
						startActivityForResult(intent, 5);
					}
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
		// The refresh item is enabled again every time the menu is prepared.
		menuRefresh.setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// On Honeycomb and later the public WebView.onResume is called; older versions reach the
		// same method through reflection, and failures are only printed.
		WebViewHelper.onWebViewResume(this.getActivity());
		if (webView != null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null)
			webView.saveState(outState);
	}

	public static boolean canHandleUri(Context context, String uri) {
		// Returns whether any installed activity can open the given URI
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// resolveActivity with flags 0 returns the best matching activity or null, so a null
		// result means no installed app can view the URI.
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			return true;
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			errorView = view.findViewById(R.id.error);
			errorView.setVisibility(View.GONE);
			// A WebView left over from an earlier view of this fragment is paused, stopped and
			// destroyed before a new one replaces it.
			if (webView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					webView.onPause();
				} else {
					try {
						Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				webView.stopLoading();
				webView.destroy();
			}
			progressBar = view.findViewById(R.id.progress);
			webViewContainer = view.findViewById(R.id.webview_content_frame);

			// This must come after errorView and webViewContainer are found, because reloadWebView
			// sets the error text colour and adds the new WebView to the container.
			reloadWebView();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	private void reloadWebView()
	{
		webView = new WebView(this.getActivity());
		// The WebView background and the error text colour both follow the theme, and only the
		// exact value "DARK" picks the dark resources.
		if (app.settings.theme.PrimaryBgColor.equals("DARK")) {
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
			errorView.setTextColor(getResources().getColor(R.color.main_text_dark));
		} else {
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_light));
			errorView.setTextColor(getResources().getColor(R.color.main_text_light));
		}

		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setVerticalScrollBarEnabled(false);
		// The touch listener, chrome client, web client and download listener all receive this
		// fragment so they can reach its fields.
		webView.setOnTouchListener(new WebViewTouchListener(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setDomStorageEnabled(true);

		webView.setHorizontalScrollBarEnabled(false);

		//Full screen support
		webView.setWebChromeClient(new FullscreenChromeClient(this, (AppCompatActivity) getActivity()));

		webView.setWebViewClient(new ForumWebViewClient(this, (AppCompatActivity) getActivity()));
		webView.setDownloadListener(new WebViewDownloadListener(this));

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Form data and passwords are not saved, and plugins, geolocation, zoom, popups and
		// multiple windows are off; JavaScript stays on and the app's own user agent string is
		// sent.
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setUserAgentString(app.userAgent);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setGeolocationEnabled(false);

		try {
			// The app cache goes into an "http" folder under the external cache, or under the
			// internal cache when getExternalCacheDir returns null; any exception turns the app
			// cache off instead of stopping setup.
			File appCacheDir = getActivity().getApplicationContext().getExternalCacheDir();
			if (appCacheDir == null) {
				appCacheDir = getActivity().getApplicationContext().getCacheDir();
			}
			webSettings.setAppCachePath(new File(appCacheDir, "http").getAbsolutePath());
			webSettings.setAppCacheMaxSize(100 * 1024 * 1024); // 100MB
			webSettings.setAppCacheEnabled(true);
			webSettings.setAllowFileAccess(true);
		} catch (Exception ex) {
			webSettings.setAppCacheEnabled(false);
			ErrorLogger.log(ex);
		}

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Clearing the container first leaves only the newly built WebView in it after a refresh.
		webViewContainer.removeAllViews();
		webViewContainer.addView(webView);

		loadTask = new ForumPageLoadTask(this, webView);
		// The task keeps the fragment and the WebView it was built with, so it is created again on
		// every reload.
		loadTask.execute(new Void[0]);
	}

}
