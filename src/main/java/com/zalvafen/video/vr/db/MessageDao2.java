package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite access to the user's message box, pushed messages and live reminders alike. A live
 * reminder (type 2) is found by its content id; its row id is the "order id" that names its
 * alarm, and its creation time is the key by which the list screens remove it. Failures are
 * logged and read as empty.
 */
public class MessageDao2 {
	private static final String TAG = "MessageDao2";

	/** The message type of a live reminder. */
	public static final int TYPE_LIVE_REMINDER = 2;

	private Dao<MessageBean, Integer> dao;

	public MessageDao2(OrmLiteSqliteOpenHelper helper) {
		try {
			dao = helper.getDao(MessageBean.class);
		} catch (SQLException e) {
			Logger.error(TAG, e, "init MessageDao2 fail");
		}
	}

	/** Stores the message, replacing one with the same id. */
	public boolean insert(MessageBean bean) {
		try {
			return dao.createOrUpdate(bean).getNumLinesChanged() > 0;
		} catch (SQLException e) {
			Logger.error(TAG, e, "insert message fail");
		}
		return false;
	}

	/** The highest message id, 0 for an empty box. */
	public int getMaxId() {
		try {
			return (int) dao.queryRawValue("select max(id) from message");
		} catch (SQLException e) {
			Logger.error(TAG, e, "max id fail");
		}
		return 0;
	}

	public int nextId() {
		return getMaxId() + 1;
	}

	public int getMessageCount() {
		try {
			return (int) dao.countOf();
		} catch (SQLException e) {
			Logger.error(TAG, e, "count messages fail");
		}
		return 0;
	}

	/** The stored messages; none when they can't be read. */
	public List<MessageBean> getMessages() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			Logger.error(TAG, e, "query messages fail");
		}
		return new ArrayList<MessageBean>();
	}

	/**
	 * The order id (row id) of the newest live reminder of the content, and of the product pid
	 * when one is given; null when there is none.
	 */
	public String getOrderId(String pid, String contentId) {
		try {
			QueryBuilder<MessageBean, Integer> query = dao.queryBuilder().orderBy("id", false);
			Where<MessageBean, Integer> where = query.where().eq("type", TYPE_LIVE_REMINDER)
					.and().eq("contentId", new SelectArg(contentId));
			if (pid != null) {
				where.and().eq("pid", new SelectArg(pid));
			}
			MessageBean bean = query.queryForFirst();
			return bean == null ? null : String.valueOf(bean.getId());
		} catch (SQLException e) {
			Logger.error(TAG, e, "order id fail");
		}
		return null;
	}

	/** Removes the reminder of the order id. */
	public boolean deleteOrder(String orderId) {
		try {
			return dao.deleteById(Integer.valueOf(orderId)) > 0;
		} catch (SQLException | NumberFormatException e) {
			Logger.error(TAG, e, "delete order fail");
		}
		return false;
	}

	/** The live reminders of the content whose text (start time + "直播：" + title) is the given one. */
	private List<MessageBean> findReminders(String text, String contentId) throws SQLException {
		return dao.queryBuilder().where().eq("type", TYPE_LIVE_REMINDER)
				.and().eq("description", new SelectArg(text))
				.and().eq("contentId", new SelectArg(contentId)).query();
	}

	public boolean hasReminder(String text, String contentId) {
		try {
			return !findReminders(text, contentId).isEmpty();
		} catch (SQLException e) {
			Logger.error(TAG, e, "find reminder fail");
		}
		return false;
	}

	/** The key of the reminder: the time it was made; null when there is none. */
	public String getReminderKey(String text, String contentId) {
		try {
			List<MessageBean> reminders = findReminders(text, contentId);
			return reminders.isEmpty() ? null : reminders.get(0).getTime();
		} catch (SQLException e) {
			Logger.error(TAG, e, "reminder key fail");
		}
		return null;
	}

	/** Removes the live reminders made at the key's time. */
	public boolean deleteReminder(String key) {
		try {
			DeleteBuilder<MessageBean, Integer> delete = dao.deleteBuilder();
			delete.where().eq("type", TYPE_LIVE_REMINDER).and().eq("time", new SelectArg(key));
			return delete.delete() > 0;
		} catch (SQLException e) {
			Logger.error(TAG, e, "delete reminder fail");
		}
		return false;
	}
}
