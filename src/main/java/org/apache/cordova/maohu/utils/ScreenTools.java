/*
 * Caches the display density in each instance, and every instance() call reads it again from the
 * context.
 */
package org.apache.cordova.maohu.utils;

import android.content.Context;

/**
 * Converts dip to pixels with the display density.
 */
public class ScreenTools {

	private final float density;

	private ScreenTools(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static ScreenTools instance(Context context) {
		return new ScreenTools(context);
	}

	public int dip2px(int dip) {
		// Adding 0.5 before the cast rounds to nearest: at density 1.5, 3 dip gives 4.5 + 0.5 = 5
		// and 10 dip gives 15.5, cast to 15.
		return (int) (dip * density + 0.5f);
	}
}
