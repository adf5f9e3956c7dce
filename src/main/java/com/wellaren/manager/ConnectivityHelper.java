/*
 * Reports settings.wifiOnly, read on each call, so a changed setting applies at once.
 */
package com.wellaren.manager;

import com.wellaren.context.ApplicationContext;

public final class ConnectivityHelper {
	private final ApplicationContext app;

	public ConnectivityHelper(ApplicationContext app) {
		this.app = app;
	}

	public boolean isWifiOnly() {
		return app.settings.wifiOnly;
	}
}
