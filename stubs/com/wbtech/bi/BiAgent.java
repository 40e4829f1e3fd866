/* Stand-in for the outside usage-statistics SDK (com.wbtech.bi), which can't be had: it keeps the events in memory and sends nothing. */
package com.wbtech.bi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BiAgent {

	private static final List<String> events = new ArrayList<String>();

	/** Records one event: its id, its label and how many times it happened. */
	public static synchronized void onEvent(Context context, String eventId, String label, int count) {
		events.add(eventId + ":" + label + ":" + count);
	}

	/** The events recorded so far, as "id:label:count". */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}
