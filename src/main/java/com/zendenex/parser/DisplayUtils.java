/*
 * Fills a new Point with the size of the activity's default display and returns it.
 */
package com.zendenex.parser;

import android.app.Activity;
import android.graphics.Point;

public class DisplayUtils {

	public static Point screenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
