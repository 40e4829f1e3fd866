/* Stand-in for the outside usage-statistics SDK (com.wbtech.bi), which can't be had: it logs each event and sends nothing. */
package com.wbtech.bi;

import android.content.Context;
import android.util.Log;

public class BiAgent {

	/** Logs one event: its id, its label and how many times it happened. */
	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.d("BiAgent", eventId + ":" + label + ":" + count);
	}
}
