package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.lang.reflect.Field;

/** What the local-data tests share: closing the shared ORMLite helper between tests. */
public class DataTestSupport {

	/** Closes the helper that OpenHelperManager shares, however often it was asked for. */
	public static void closeDatabase() throws Exception {
		Field helper = OpenHelperManager.class.getDeclaredField("helper");
		helper.setAccessible(true);
		OrmLiteSqliteOpenHelper open = (OrmLiteSqliteOpenHelper) helper.get(null);
		if (open != null) {
			open.close();
		}
		helper.set(null, null);
		Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
		count.setAccessible(true);
		count.setInt(null, 0);
	}
}
