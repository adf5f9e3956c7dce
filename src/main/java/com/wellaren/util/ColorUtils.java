/*
 * Gives white for colours with luminance under 0.5, else black.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	public static int getContrastColor(int color) {
		return Color.luminance(color) < 0.5f ? Color.WHITE : Color.BLACK;
	}
}
