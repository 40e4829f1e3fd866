package com.zalvafen.video.vr.dlna;

/** The listeners of DlnaPushManager's device chooser. */
public class DlnaListeners {

	public interface DeviceSelectListener {
		/** A renderer was chosen; type 1 is a manual or remembered choice. */
		void onDeviceSelected(int type);

		void onDeviceNotFound();
	}
}
