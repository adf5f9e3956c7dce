/*
 * Names and places downloads in the app's external Download folder.
 */
package com.wellaren.manager;

import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.wellaren.context.ApplicationContext;

import java.io.File;

public final class DownloadHelper {
	private final ApplicationContext app;

	public DownloadHelper(ApplicationContext app) {
		this.app = app;
	}

	public void prepare() {
		// Creates the folder, if it is missing, before a download is stored there.
		app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
	}

	public String getFileName(String contentDisposition, String url, String mimetype) {
		return URLUtil.guessFileName(url, contentDisposition, mimetype);
	}

	public Uri getDestinationUri(String fileName) {
		return Uri.fromFile(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName));
	}
}
