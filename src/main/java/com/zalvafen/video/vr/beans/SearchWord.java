package com.zalvafen.video.vr.beans;

/**
 * Search suggestions: each SearchInfo is one word suggested for the typed text.
 */
public class SearchWord {

	public static class SearchInfo {
		private String word;

		public String getWord() {
			return word;
		}
	}
}
