/*
 * Logs at error level under tag Wellaren; a null message prints as "null".
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
	public static void log(Exception e) {
		Log.e("Wellaren", String.valueOf(e.getMessage()), e);
	}
}
