package com.zalvafen.video.vr.beans;

import android.content.pm.PackageInfo;

import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.PackageUtils;

/**
 * A version of the app on the server: its version name, where to download it, what is new, and
 * its update type (1 required, 2 optional).
 */
public class UpdateBean {

	public static final int TYPE_REQUIRED = 1;

	private String version;
	private String path;
	private String description;
	private int updateType;
	private String appname;

	public String getVersion() {
		return version;
	}

	public String getPath() {
		return path;
	}

	public String getDescription() {
		return description;
	}

	/** The package this version is of. */
	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	/** Newer than the installed app, and either required or of the update type asked for. */
	public boolean needUpdate(int type) {
		return compareVersions(version, installedVersion()) > 0 && (requiredUpdate() || optionalUpdate(type));
	}

	public boolean requiredUpdate() {
		return updateType == TYPE_REQUIRED;
	}

	public boolean optionalUpdate(int type) {
		return !requiredUpdate() && updateType == type;
	}

	/** The version name of the installed package named by appname; null when it isn't installed. */
	private String installedVersion() {
		PackageInfo info = PackageUtils.getPackageInfo(AppContextHolder.getInstance().getContext(), appname);
		return info == null ? null : info.versionName;
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9", "1.2" equals
	 * "1.2.0"); a missing version is older than any other.
	 */
	static int compareVersions(String a, String b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/** The leading digits of a version part, 0 when it has none. */
	private static int number(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}
}
