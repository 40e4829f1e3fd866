package com.zalvafen.video.vr.media.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks to play, in the order they were added, with the selected one. Next after the last
 * track goes back to the first, previous before the first to the last.
 */
public class Playlist {

	/** NORMAL plays on to the end of the list; REPEAT plays the selected track again. */
	public enum PlaylistPlaybackMode {
		NORMAL, REPEAT
	}

	private final List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
	private int selected = -1;
	private PlaylistPlaybackMode playbackMode = PlaylistPlaybackMode.NORMAL;

	/** Adds the tracks at the end; the first track added is selected. */
	public void addTracks(List<Track> tracks) {
		for (Track track : tracks) {
			entries.add(new PlaylistEntry(track));
		}
		if (selected < 0 && !entries.isEmpty()) {
			selected = 0;
		}
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public void selectNext() {
		if (!isEmpty()) {
			selected = (selected + 1) % entries.size();
		}
	}

	public void selectPrev() {
		if (!isEmpty()) {
			selected = (selected - 1 + entries.size()) % entries.size();
		}
	}

	/** Selects the position; one outside the list changes nothing. */
	public void select(int position) {
		if (position >= 0 && position < entries.size()) {
			selected = position;
		}
	}

	public PlaylistEntry getSelectedTrack() {
		return selected < 0 ? null : entries.get(selected);
	}

	public int getSelectedIndex() {
		return selected;
	}

	public boolean isLastTrackOnList() {
		return selected == entries.size() - 1;
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return playbackMode;
	}

	public void setPlaylistPlaybackMode(PlaylistPlaybackMode playbackMode) {
		this.playbackMode = playbackMode;
	}
}
