package com.zalvafen.callback.request;

import com.zalvafen.callback.ResponseCallback;

/** The support and oppose ("spit") counts of a content, for the player's top bar. */
public interface DataSource {
	void load(String contentId, ResponseCallback callback);
}
