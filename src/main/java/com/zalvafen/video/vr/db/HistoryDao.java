package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.utils.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite access to the search history: one row per searched text, oldest first. Searching a text
 * again moves it to the end. Failures are logged and read as empty.
 */
public class HistoryDao {
	private static final String TAG = "HistoryDao";
	static final int MAX_ENTRIES = 10;
	private Dao<SearchHistory, Integer> dao;

	public HistoryDao(OrmLiteSqliteOpenHelper helper) {
		try {
			dao = helper.getDao(SearchHistory.class);
		} catch (SQLException e) {
			Logger.error(TAG, e, "init HistoryDao fail");
		}
	}

	/** Every entry, oldest first. */
	public List<SearchHistory> queryAll() {
		try {
			return dao.queryBuilder().orderBy("timeStamp", true).orderBy("_id", true).query();
		} catch (SQLException e) {
			Logger.error(TAG, e, "query history fail");
		}
		return null;
	}

	/** Stores the text as the newest entry; an entry with the same text is moved, not repeated. */
	public boolean saveHistory(SearchHistory history) {
		try {
			SearchHistory last = dao.queryBuilder().orderBy("timeStamp", false).queryForFirst();
			long now = System.currentTimeMillis();
			history.setTimeStamp(last != null && last.getTimeStamp() >= now ? last.getTimeStamp() + 1 : now);
			List<SearchHistory> same = dao.queryForEq("context", new SelectArg(history.getContext()));
			if (!same.isEmpty()) {
				SearchHistory old = same.get(0);
				old.setTimeStamp(history.getTimeStamp());
				return dao.update(old) > 0;
			}
			boolean created = dao.create(history) > 0;
			// At most MAX_ENTRIES are kept, as HistoryContract keeps them: the oldest go.
			List<SearchHistory> all = queryAll();
			if (all != null && all.size() > MAX_ENTRIES) {
				dao.delete(all.subList(0, all.size() - MAX_ENTRIES));
			}
			return created;
		} catch (SQLException e) {
			Logger.error(TAG, e, "save history fail");
		}
		return false;
	}

	public boolean deleteAll(List<SearchHistory> histories) {
		try {
			return dao.delete(histories) > 0;
		} catch (SQLException e) {
			Logger.error(TAG, e, "delete history fail");
		}
		return false;
	}
}
