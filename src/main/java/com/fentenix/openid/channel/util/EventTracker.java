package com.fentenix.openid.channel.util;

import android.util.Log;

import java.util.Map;

/***
 * 事件统计: writes each event and its params to the log.
 *
 */
public class EventTracker {
	private static String TAG = EventTracker.class.getSimpleName();

	public static void trackEvent(String eventId, Map<String, String> params) {
		// With null params, only the event id is logged.
		Log.i(TAG, eventId + (params == null ? "" : " " + params));
	}
}
