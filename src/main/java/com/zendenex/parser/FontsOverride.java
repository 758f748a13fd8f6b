package com.zendenex.parser;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
* Replaces one of Typeface's static defaults (DEFAULT, MONOSPACE, SANS_SERIF...) with a font from assets.
**/
public final class FontsOverride {

	/**
	 * Any failure is logged and swallowed, so the previous typeface stays in place. This covers a
	 * missing asset, an unknown field name or refused access.
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		try {
			final Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			// Lets the call below write the field even when it is not public.
			staticField.setAccessible(true);
			staticField.set(null, font);
		} catch (Exception e) {
			Log.w("FontsOverride", "could not replace " + staticTypefaceFieldName, e);
		}
	}
}
