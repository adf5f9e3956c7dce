/*
 * Holds the app-wide state that the screens reach by casting the application: settings parsed with
 * Gson from the raw settings resource, plus the session manager and helpers, all built once in
 * onCreate before any activity starts.
 */
package com.wellaren.context;

import android.app.Application;

import com.google.gson.Gson;
import com.wellaren.manager.AccountSessionManager;
import com.wellaren.manager.ConnectivityHelper;
import com.wellaren.manager.DownloadHelper;
import com.crime.watch.mm.R;

import java.io.InputStreamReader;

public final class ApplicationContext extends Application {
	public Settings settings;
	public AccountSessionManager accountSession;
	public String userAgent;
	public DownloadHelper downloadHelper;
	public ConnectivityHelper connectivity;

	public static final class Settings {
		public Theme theme;
		public Long forumModuleId;
		public String forumUrl;
		public boolean wifiOnly;
	}

	public static final class Theme {
		/**
		 * Gson matches field names exactly, so the JSON keys must be spelled PrimaryBgColor and
		 * ActionBarBgColor.
		 */
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.settings)), Settings.class);
		userAgent = "Wellaren/1.0";
		accountSession = new AccountSessionManager(this);
		downloadHelper = new DownloadHelper(this);
		connectivity = new ConnectivityHelper(this);
	}
}
