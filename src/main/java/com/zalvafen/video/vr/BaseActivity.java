package com.zalvafen.video.vr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Surface;

import com.zalvafen.video.vr.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the permission helper and its callback.
 */
public class BaseActivity extends FragmentActivity {

	public interface PermissionCallback {
		void onPermissionResult(int requestCode, String[] grantedPermissions);
	}

	public class PermissionHelper {
		public void requestPermissions(String[] permissions, int requestCode) {
			ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
		}
	}

	/** What the VR renderer reports to its host screen: its surface is ready, and the play position. */
	public interface RenderListener {
		void onProgress(long timeMs);

		void onSurfaceReady(Surface surface);
	}

	private RenderListener renderListener;
	private BroadcastReceiver phoneStateReceiver;
	private boolean inCall;

	public void setRenderListener(RenderListener listener) {
		this.renderListener = listener;
	}

	/** Called by the VR renderer once its drawing surface exists. */
	public void onRenderSurfaceReady(Surface surface) {
		if (renderListener != null) {
			renderListener.onSurfaceReady(surface);
		}
	}

	/** Called by the VR renderer with the play position while it plays. */
	public void onRenderProgress(long timeMs) {
		if (renderListener != null) {
			renderListener.onProgress(timeMs);
		}
	}

	/** Listens to the phone state; onPhoneCallStateChanged hears a call start and end. */
	protected void registerPhoneStateReceiver() {
		if (phoneStateReceiver != null) {
			return;
		}
		phoneStateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				boolean calling = TelephonyManager.EXTRA_STATE_RINGING.equals(state)
						|| TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state);
				if (calling != inCall) {
					inCall = calling;
					onPhoneCallStateChanged(calling);
				}
			}
		};
		IntentFilter filter = new IntentFilter(
				TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(phoneStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(phoneStateReceiver, filter);
		}
	}

	protected void unregisterPhoneStateReceiver() {
		if (phoneStateReceiver != null) {
			unregisterReceiver(phoneStateReceiver);
			phoneStateReceiver = null;
		}
	}

	protected boolean isInCall() {
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		int mode = audio == null ? AudioManager.MODE_NORMAL : audio.getMode();
		return inCall || mode == AudioManager.MODE_IN_CALL
				|| mode == AudioManager.MODE_RINGTONE;
	}

	/** A call started (true) or ended (false). */
	protected void onPhoneCallStateChanged(boolean incall) {
	}

	private PermissionCallback permissionCallback;
	private final PermissionHelper permissionHelper = new PermissionHelper();

	public void setPermissionCallback(PermissionCallback callback) {
		this.permissionCallback = callback;
	}

	public PermissionHelper getPermissionHelper() {
		return permissionHelper;
	}

	/** True while a dialog fragment may be shown: the screen is live and its state not yet saved. */
	public boolean isStateRestored() {
		return !isFinishing() && !getSupportFragmentManager().isStateSaved();
	}

	/** Starts the session's data afresh: forgets the user and the token, and leaves this screen. */
	public void initAppData() {
		UserSession.getInstance().clear();
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionCallback != null) {
			List<String> granted = new ArrayList<String>();
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					granted.add(permissions[i]);
				}
			}
			permissionCallback.onPermissionResult(requestCode, granted.toArray(new String[0]));
		}
	}
}
