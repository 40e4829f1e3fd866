package com.zalvafen.video.vr;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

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

	private PermissionCallback permissionCallback;
	private final PermissionHelper permissionHelper = new PermissionHelper();

	public void setPermissionCallback(PermissionCallback callback) {
		this.permissionCallback = callback;
	}

	public PermissionHelper getPermissionHelper() {
		return permissionHelper;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionCallback != null) {
			java.util.List<String> granted = new java.util.ArrayList<String>();
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
					granted.add(permissions[i]);
				}
			}
			permissionCallback.onPermissionResult(requestCode, granted.toArray(new String[0]));
		}
	}
}
