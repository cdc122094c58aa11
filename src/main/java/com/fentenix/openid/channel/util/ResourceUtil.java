/*
 * Resolves resource ids at run time from a type and a name through Resources.getIdentifier, so the
 * screens need no compiled R class. An unknown name gives id 0.
 */
package com.fentenix.openid.channel.util;

import android.content.Context;

/***
 * Looks resources up by name in the app's package.
 *
 */
public class ResourceUtil {
	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static String getString(Context context, String name) {
		// An id of 0 from an unknown name makes getString throw Resources.NotFoundException.
		return context.getString(getStringId(context, name));
	}
}
