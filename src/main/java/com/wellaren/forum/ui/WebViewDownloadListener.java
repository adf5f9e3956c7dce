/*
 * Handles files the message WebView offers for download. Before Gingerbread the URL is simply
 * handed to any app that can view it. On later versions only http or https URLs are queued with
 * the system DownloadManager, with the file name and destination taken from the app's download
 * helper, and a toast names the file. Other URLs on those versions are ignored.
 */
package com.wellaren.forum.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.crime.watch.mm.R;

final class WebViewDownloadListener implements DownloadListener {
	final ForumMessageFragment fragment;
	@Override
	@SuppressLint("NewApi")
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			fragment.startActivity(i);
		} else if (URLUtil.isNetworkUrl(url)) {
			// prepare is called before the helper is asked for the file name and the destination.
			fragment.app.downloadHelper.prepare();
			DownloadManager manager = (DownloadManager) fragment.app.getSystemService(Context.DOWNLOAD_SERVICE);
			Request request = new Request(Uri.parse(url));

			String fileName = fragment.app.downloadHelper.getFileName(null, url, mimetype);
			request.setDestinationUri(fragment.app.downloadHelper.getDestinationUri(fileName));
			// On Honeycomb and later the notification stays visible after the download completes;
			// older versions use the running-notification flag instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			} else {
				request.setShowRunningNotification(true);
			}
			// The app's Wi-Fi-only setting limits the download to Wi-Fi; otherwise mobile data is
			// also allowed, but roaming never is.
			if (fragment.app.connectivity.isWifiOnly()) {
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
			} else {
				request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			}
			request.setAllowedOverRoaming(false);
			request.setTitle(fileName);
			request.setDescription(url);
			request.setMimeType(mimetype);

			manager.enqueue(request);

			// The toast text is the downloading string, a colon and a space, then the file name
			// chosen above.
			Toast.makeText(fragment.app, fragment.getString(R.string.downloading) + ": " + fileName, Toast.LENGTH_LONG).show();
		}
	}

	WebViewDownloadListener(ForumMessageFragment fragment) {
		this.fragment = fragment;
	}
}
