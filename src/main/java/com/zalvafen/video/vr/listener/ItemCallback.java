package com.zalvafen.video.vr.listener;

import android.os.Bundle;

/** Told when an item of a list is tapped; the bundle names the item. */
public interface ItemCallback {
	void onItemClick(Bundle bundle);
}
