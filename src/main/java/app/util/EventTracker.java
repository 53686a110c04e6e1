/*
 * Thin static wrappers that forward analytics events to MobclickAgent, with overloads for an event
 * id alone, with a label, with string attributes, and with attributes plus an integer value.
 */
package app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class EventTracker {
	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}
	
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int duration) {
		MobclickAgent.onEventValue(context, eventId, map, duration);
	}
}
