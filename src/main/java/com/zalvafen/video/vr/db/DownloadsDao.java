/*
 * Reads and writes download records through a content provider at contentUri. It maps cursor rows
 * to DownloadInfo objects by column name, and maps DownloadInfo objects back to ContentValues for
 * inserts and updates. Each query opens a cursor, reads it, and closes it either in a finally
 * block or at the end. Several readers catch exceptions and return null, -1, false or a partial
 * list instead of throwing. Deletes collect file paths first through queryFilePaths with the same
 * where clause, then delete the rows, then remove the files, so the path lookup must run before
 * the row deletion.
 */
package com.zalvafen.video.vr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalvafen.video.vr.bean.DownloadInfo;
import com.zalvafen.video.vr.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implementing BaseColumns supplies the _ID column name that getDownloadById matches on and
 * getDownloadByContentId reads into DownloadInfo.id.
 */
public final class DownloadsDao implements BaseColumns {
	/** 下载信息表Uri **/
	public static final Uri contentUri = Uri
			.parse("content://com.zalvafen.video.vr.provider.RichMediaProvider/downloads");

	/** TAG. */
	public static final String tag = DownloadsDao.class.getSimpleName();

	/** 下载信息表表名常量 **/
	public static final String tableName = "downloads";

	/** mimeTypeDir. */
	public static final String mimeTypeDir = "vnd.android.cursor.dir/downloads";

	/** mimeTypeItem. */
	public static final String mimeTypeItem = "vnd.android.cursor.item/downloads";

	/** sortOrder. */
	public static final String sortOrder = "timeStamp DESC";

	/**
	 * 查询所有下载信息
	 * 
	 * @return 下载信息列表，查询出错时可能为null
	 */
	public static ArrayList<DownloadInfo> getAllDownloads(Context context) {
		// Reads every row with no selection and no sort order, so the list order is whatever the
		// provider returns. Each row fills thirteen fields by column name; description,
		// videoLength and id keep DownloadInfo's defaults.
		Logger.d(tag, "alldownloads");
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		ArrayList<DownloadInfo> alDownloadInfos = null;
		try {
			cursor = contentResolver.query(contentUri, null, null, null, null);
			// The list is created only after the query returns. A failing query therefore leaves
			// it null, a failure while reading rows returns the rows already added, and a null or
			// empty cursor gives an empty list.
			alDownloadInfos = new ArrayList<DownloadInfo>();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DownloadInfo downloadInfo = new DownloadInfo();
					// Column names must keep this exact spelling, including lower-case
					// "totalbytes" next to "currentBytes", because toContentValues writes the same
					// keys.
					downloadInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
					downloadInfo.contentType = cursor.getInt(cursor
							.getColumnIndex("contentType"));
					downloadInfo.timeStamp = cursor.getLong(cursor
							.getColumnIndex("timeStamp"));
					downloadInfo.totalBytes = cursor.getLong(cursor
							.getColumnIndex("totalbytes"));
					downloadInfo.currentBytes = cursor.getLong(cursor
							.getColumnIndex("currentBytes"));
					downloadInfo.contentId = cursor.getString(cursor
							.getColumnIndex("contentId"));
					downloadInfo.contentName = cursor.getString(cursor
							.getColumnIndex("contentName"));
					downloadInfo.contentUrl = cursor.getString(cursor
							.getColumnIndex("contentUrl"));
					downloadInfo.fileName = cursor.getString(cursor
							.getColumnIndex("fileName"));
					downloadInfo.filePath = cursor.getString(cursor
							.getColumnIndex("filePath"));
					downloadInfo.iconUrl = cursor.getString(cursor
							.getColumnIndex("iconUrl"));
					downloadInfo.iconName = cursor.getString(cursor
							.getColumnIndex("iconName"));
					downloadInfo.iconPath = cursor.getString(cursor
							.getColumnIndex("iconPath"));
					alDownloadInfos.add(downloadInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (alDownloadInfos != null) {
			Logger.d(tag, "alldownloads:  " + alDownloadInfos.toString());
		}
		return alDownloadInfos;
	}

	/**
	 * 按状态查询；游标内容未被读取，返回的列表始终为空
	 * 
	 * @param statuses
	 *            : 状态，为空时查询全部
	 * @return 空列表
	 */
	public static LinkedList<DownloadInfo> getDownloadsByStatus(
			Context context, String[] statuses) {
		// The query here is not inside a try block, so an exception from it reaches the caller.
		Logger.d(tag, "getDownloadsData");
		if (statuses != null && statuses.length > 0) {
			for (String status : statuses) {
				Logger.d(tag, "status = " + status);
			}
		}
		LinkedList<DownloadInfo> downloads = new LinkedList<DownloadInfo>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		Logger.d(tag, "contentResolver == null");
		// A null or zero-length statuses array selects every row, newest timeStamp first.
		if (statuses == null || (statuses != null && statuses.length == 0)) {
			cursor = contentResolver.query(contentUri, null, null, null,
					sortOrder);
		} else {
			// Arrays.toString wraps the values in brackets and joins them with commas, and the
			// substring strips the brackets. For example, {"1","3"} gives "[1, 3]", then "1, 3",
			// so the selection is "status IN ( 1, 3)". Values go into the SQL text as written, so
			// each must already be a valid SQL literal such as a number.
			String statusStr = Arrays.toString(statuses);
			String selection = "status IN ( "
					+ statusStr.substring(1, statusStr.length() - 1) + ")";
			cursor = contentResolver.query(contentUri, null, selection, null,
					sortOrder);

		}
		Logger.d(tag, "cursor == null");
		if (cursor != null && cursor.getCount() > 0) {
		}
		if (cursor != null) {
			cursor.close();
		}
		return downloads;
	}

	/**
	 * 
	 * Description：获得下载的视频列表
	 * 
	 */
	public static ArrayList<DownloadInfo> queryDownloads(Context context,
			String[] columns, String[] statuses) {
		// Filters by status in the same way as getDownloadsByStatus, but actually reads the rows
		// into fifteen fields each, newest timeStamp first. A null columns array proceeds just
		// like a non-empty one.
		Logger.d(tag, "getDownloadsData");
		if (columns != null) {
			for (String column : columns) {
				Logger.d(tag, "columns = " + column);
			}
		}
		if (statuses != null) {
			for (String status : statuses) {
				Logger.d(tag, "status = " + status);
			}
		}
		// An empty projection returns null without querying. Otherwise every column is asked for,
		// as every field below is read.
		if (columns != null && columns.length == 0) {
			return null;
		}
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		Logger.d(tag, "contentResolver == null");
		ArrayList<DownloadInfo> alDownloadInfos = null;
		try {
			if (statuses == null || (statuses != null && statuses.length == 0)) {
				cursor = contentResolver.query(contentUri, null, null, null,
						sortOrder);
			} else {
				// This is the same transformation as in getDownloadsByStatus: {"2"} becomes
				// "status IN ( 2)".
				String statusStr = Arrays.toString(statuses);
				String selection = "status IN ( "
						+ statusStr.substring(1, statusStr.length() - 1) + ")";
				cursor = contentResolver.query(contentUri, null, selection,
						null, sortOrder);
			}
			Logger.d(tag, "cursor == null");
			// The list exists only once the query has returned. A failed query yields null, while
			// a failure partway through reading yields the rows read before it.
			alDownloadInfos = new ArrayList<DownloadInfo>();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DownloadInfo downloadInfo = new DownloadInfo();
					// Every field is read by name.
					downloadInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
					downloadInfo.contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
					downloadInfo.timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
					downloadInfo.totalBytes = cursor.getLong(cursor.getColumnIndex("totalbytes"));
					downloadInfo.currentBytes = cursor.getLong(cursor.getColumnIndex("currentBytes"));
					downloadInfo.contentId = cursor.getString(cursor.getColumnIndex("contentId"));
					downloadInfo.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
					downloadInfo.contentUrl = cursor.getString(cursor.getColumnIndex("contentUrl"));
					downloadInfo.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
					downloadInfo.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
					downloadInfo.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
					downloadInfo.iconName = cursor.getString(cursor.getColumnIndex("iconName"));
					downloadInfo.iconPath = cursor.getString(cursor.getColumnIndex("iconPath"));
					downloadInfo.description = cursor.getString(cursor.getColumnIndex("description"));
					downloadInfo.videoLength = cursor.getString(cursor.getColumnIndex("videoLength"));
					alDownloadInfos.add(downloadInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (alDownloadInfos != null) {
			Logger.d(tag, "getDownloadsData " + alDownloadInfos.toString());
		}
		return alDownloadInfos;
	}

	/**
	 * Returns the matching row for contentId as a JSON string. It returns null when columns is
	 * empty, when no row matches, or when any step throws. With columns null, every column is
	 * queried and ten fixed keys are written. Otherwise only the named columns are queried, and
	 * each one is written under its own name.
	 */
	public static String getDownloadJsonByContentId(Context context,
			String[] columns, String contentId) {
		Logger.d(tag, "COLUMN_CONTENT_ID contentId = " + contentId);
		if (columns != null && columns.length == 0) {
			return null;
		}

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(contentUri, columns,
					"contentId=?", new String[] { contentId },
					sortOrder);
			if (cursor != null && cursor.getCount() > 0) {
				Logger.d(tag, "cursor != null && cursor.getCount() > 0");
				JSONObject obj = new JSONObject();
				// Only the first row is used. With timeStamp DESC ordering, it is the newest of
				// any rows sharing this contentId.
				cursor.moveToFirst();
				if (columns == null) {
					obj.put("contentId", cursor.getString(cursor
									.getColumnIndex("contentId")));
					obj.put("contentName", cursor.getString(cursor
									.getColumnIndex("contentName")));
					obj.put("contentType", cursor.getLong(cursor
									.getColumnIndex("contentType")));
					obj.put("currentBytes", cursor.getLong(cursor
									.getColumnIndex("currentBytes")));
					// totalbytes is read with getString, so the JSON holds it as a string while
					// currentBytes and timeStamp are numbers.
					obj.put("totalbytes", cursor.getString(cursor
									.getColumnIndex("totalbytes")));
					obj.put("contentUrl", cursor.getString(cursor
									.getColumnIndex("contentUrl")));
					obj.put("fileName", cursor.getString(cursor
									.getColumnIndex("fileName")));
					obj.put("iconUrl", cursor.getString(cursor
									.getColumnIndex("iconUrl")));
					obj.put("status", cursor.getInt(cursor
									.getColumnIndex("status")));
					obj.put("timeStamp", cursor.getLong(cursor
									.getColumnIndex("timeStamp")));
				} else {
					for (String column : columns) {
						Logger.e(tag, "column = " + column);
						// Each requested column goes into the JSON as a string, whatever its
						// stored type.
						obj.put(column, cursor.getString(cursor
										.getColumnIndex(column)));
					}
				}

				Logger.d(tag, "-- " + obj.toString());
				return obj.toString();
			}
		} catch (Exception e) {
			Logger.e(tag, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Logger.e(tag, "-- getDownLoadsData = NULL ");
		return null;
	}

	/**
	 * Looks up one row by _ID, passing the int as a string selection argument, so 7 becomes "7"
	 * for "_id=?". The first match fills the same fifteen fields as queryDownloads; the id field
	 * itself is not set. Returns null when no row matches or an exception occurs.
	 */
	public static DownloadInfo getDownloadById(Context cr, int _id) {
		Cursor cursor = null;
		DownloadInfo downloadInfo = null;
		Logger.d(tag, "getDownloadInfoBy_Id _id = " + _id);
		try {
			if (!TextUtils.isEmpty("" + _id)) {
				cursor = cr.getContentResolver().query(contentUri, null, _ID + "=?", new String[] { "" + _id }, sortOrder);
				if (cursor != null && cursor.getCount() > 0) {
					// On a freshly returned cursor, moveToNext lands on the first row, just as
					// moveToFirst would.
					if (cursor.moveToNext()) {
						downloadInfo = new DownloadInfo();
						downloadInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
						downloadInfo.contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
						downloadInfo.timeStamp = cursor.getLong(cursor.getColumnIndex("timeStamp"));
						downloadInfo.totalBytes = cursor.getLong(cursor.getColumnIndex("totalbytes"));
						downloadInfo.currentBytes = cursor.getLong(cursor.getColumnIndex("currentBytes"));
						downloadInfo.contentId = cursor.getString(cursor.getColumnIndex("contentId"));
						downloadInfo.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
						downloadInfo.contentUrl = cursor.getString(cursor.getColumnIndex("contentUrl"));
						downloadInfo.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
						downloadInfo.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
						downloadInfo.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
						downloadInfo.iconName = cursor.getString(cursor.getColumnIndex("iconName"));
						downloadInfo.iconPath = cursor.getString(cursor.getColumnIndex("iconPath"));
						downloadInfo.description = cursor.getString(cursor.getColumnIndex("description"));
						downloadInfo.videoLength = cursor.getString(cursor.getColumnIndex("videoLength"));
					}
				}
			}
			if (downloadInfo != null) {
				Logger.d(tag, "getDownloadInfoBy_Id " + downloadInfo.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return downloadInfo;
	}

	/**
	 * 根据内容id查询
	 * 
	 * @param contentId
	 *            :内容id
	 * @return 下载信息，未找到时为null
	 */
	public static DownloadInfo getDownloadByContentId(Context context,
			String contentId) {
		// Unlike the other row readers, this one also fills id from the _ID column, so its result
		// carries the row id. A null contentId skips the query and returns null. When several rows
		// share the contentId, the newest timeStamp wins.
		Logger.d(tag, "getdownloadsByContentId contentId = " + contentId);
		Cursor cursor = null;
		DownloadInfo downloadInfo = null;
		try {
			if (contentId != null) {
				cursor = context.getContentResolver().query(contentUri, null,
						"contentId=?", new String[] { contentId }, sortOrder);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToNext()) {
						downloadInfo = new DownloadInfo();
						downloadInfo.id = cursor.getInt(cursor
								.getColumnIndex(_ID));
						downloadInfo.status = cursor.getInt(cursor
								.getColumnIndex("status"));
						downloadInfo.contentType = cursor.getInt(cursor
								.getColumnIndex("contentType"));
						downloadInfo.timeStamp = cursor.getLong(cursor
								.getColumnIndex("timeStamp"));
						downloadInfo.totalBytes = cursor.getLong(cursor
								.getColumnIndex("totalbytes"));
						downloadInfo.currentBytes = cursor.getLong(cursor
								.getColumnIndex("currentBytes"));
						downloadInfo.contentId = cursor.getString(cursor
								.getColumnIndex("contentId"));
						downloadInfo.contentName = cursor.getString(cursor
								.getColumnIndex("contentName"));
						downloadInfo.contentUrl = cursor.getString(cursor
								.getColumnIndex("contentUrl"));
						downloadInfo.fileName = cursor.getString(cursor
								.getColumnIndex("fileName"));
						downloadInfo.filePath = cursor.getString(cursor
								.getColumnIndex("filePath"));
						downloadInfo.iconUrl = cursor.getString(cursor
								.getColumnIndex("iconUrl"));
						downloadInfo.iconName = cursor.getString(cursor
								.getColumnIndex("iconName"));
						downloadInfo.iconPath = cursor.getString(cursor
								.getColumnIndex("iconPath"));
						downloadInfo.description = cursor.getString(cursor
								.getColumnIndex("description"));
						downloadInfo.videoLength = cursor.getString(cursor
								.getColumnIndex("videoLength"));
					}
				}
			}
		} catch (Exception e) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (downloadInfo != null) {
			Logger.d(tag, "getdownloadsByContentId " + downloadInfo.toString());
		}
		return downloadInfo;
	}

	/**
	 * Returns the status stored for contentId, or -1 when no row matches or the cursor is null. If
	 * several rows match, each pass overwrites status, so the last row in provider order wins
	 * because no sort order is given. Exceptions are not caught here.
	 */
	public static int getStatusByContentId(Context context, String contentId) {
		Cursor cursor = null;
		ContentResolver contentResolver = context.getContentResolver();
		String where = "contentId=?";
		int status = -1;
		cursor = contentResolver.query(contentUri,
				new String[] { "status" }, where, new String[] { contentId }, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				status = cursor.getInt(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return status;
	}

	/**
	 * Runs one query per contentId and appends one status per id in input order, using -1 for ids
	 * with no row. For example, ids ["a","b"] where only "b" has status 2 give [-1, 2]. A null
	 * list yields an empty list.
	 */
	public static List<Integer> getStatusesByContentIds(Context context,
			List<String> contentIds) {
		List<Integer> statuses = new ArrayList<Integer>();
		if (contentIds == null) {
			return statuses;
		}
		for (int i = 0; i < contentIds.size(); i++) {
			Cursor cursor = null;

			try {
				ContentResolver contentResolver = context.getContentResolver();
				String where = "contentId=?";
				int status = -1;
				cursor = contentResolver.query(contentUri,
						new String[] { "status" }, where,
						new String[] { contentIds.get(i) }, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						status = cursor.getInt(0);
					}
				}
				// The add happens only after the query for this id succeeds. When an exception
				// stops the loop, the shorter list therefore still lines up position by position
				// with the leading input ids.
				statuses.add(status);
			} catch (Exception e) {
				e.printStackTrace();
				// 出错时返回已查到的部分结果
				return statuses;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return statuses;
	}

	/**
	 * 根据内容id检查是否已下载
	 * 
	 * @param contentId
	 *            : 内容id
	 * @return true:已下载 false:未下载
	 */
	public static boolean hasDownload(Context context, String contentId) {
		// Returns true when at least one row has this contentId, whatever its status value. A null
		// contentId or a failing query gives false.
		Logger.d(tag, "chkIsDownloads contentId = " + contentId);
		boolean isDownload = false;
		Cursor cursor = null;
		try {
			if (contentId != null) {
				cursor = context.getContentResolver().query(
								contentUri, null,
								"contentId=?",
								new String[] { contentId }, null);
				if (cursor != null && cursor.getCount() > 0) {
					isDownload = true;
				} else {
					isDownload = false;
				}
			}
		} catch (Exception e) {
			// 查询失败时视为未下载
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isDownload;
	}

	/**
	 * 根据内容id检查是否已下载，同hasDownload
	 * 
	 * @param cr
	 * @param contentId
	 *            : 内容id
	 * @return true:已下载 false:未下载
	 */
	public static boolean isDownloaded(Context cr, String contentId) {
		return hasDownload(cr, contentId);
	}

	/**
	 * 
	 * Description: 根据内容id删除记录及对应文件
	 * 
	 * @param contentIds
	 *            ：内容id，多个以逗号分隔
	 * @return 删除的行数，contentIds为空时为-1
	 */
	public static int deleteByContentId(Context context, String contentIds) {
		if (TextUtils.isEmpty(contentIds)) {
			return -1;
		}
		String deleteId = "";
		// Splits on commas, wraps each part with DatabaseUtils.sqlEscapeString, and joins the
		// parts with ", ". For example, "a,b" becomes "'a', 'b'" and the where clause becomes
		// "contentId IN( 'a', 'b' )". Spaces are kept inside the quotes, so "a, b" matches "a" and
		// " b".
		if (contentIds.contains(",")) {
			String[] deletes = contentIds.split(",");
			for (int i = 0; i < deletes.length; i++) {
				// String.split drops trailing empty strings, so an input of "a," produces the
				// single value 'a'.
				deleteId += (i == 0 ? DatabaseUtils.sqlEscapeString(deletes[i]) : ", "
						+ DatabaseUtils.sqlEscapeString(deletes[i]));
			}
		} else {
			deleteId = DatabaseUtils.sqlEscapeString(contentIds);
		}
		if (TextUtils.isEmpty(deleteId)) {
			return -1;
		}
		Logger.d(tag, "deleteContentId: " + contentIds);
		ContentResolver contentResolver = context.getContentResolver();
		String where = "contentId IN( " + deleteId + " )";
		int count = -1;
		// File paths are gathered before the delete because the rows, and their filePath values,
		// are gone afterwards. A file.delete that fails is ignored and does not change the
		// returned row count.
		List<String> filePaths = queryFilePaths(context, where);
		count = contentResolver.delete(contentUri, where,
				null);
		for (String filePath : filePaths) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
		return count;
	}

	/**
	 * 
	 * Description: 根据状态删除记录及对应文件
	 * 
	 * @param status
	 *            ：状态
	 * @return 删除的行数，status为空时为-1
	 */

	public static int deleteByStatus(Context context, String[] status) {
		// Builds the same unquoted IN list as queryDownloads, so {"3","4"} gives "status IN ( 3,
		// 4)". It then follows the deleteByContentId order: collect paths, delete rows, remove
		// files. A null or empty array deletes nothing and returns -1.
		Logger.d(tag, "deleteAlldata");
		int count = -1;
		if (status != null && status.length > 0) {
			String statusStr = Arrays.toString(status);
			String selection = "status" + " IN ( "
					+ statusStr.substring(1, statusStr.length() - 1) + ")";
			List<String> filePaths = queryFilePaths(context, selection);
			count = context.getContentResolver().delete(contentUri,
					selection, null);
			for (String filePath : filePaths) {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return count;
	}
	
	/**
	 * 
	 * Description:查询符合条件的文件路径
	 * 
	 * @param where
	 *            : 查询条件
	 * @return List<String>
	 */

	private static List<String> queryFilePaths(Context context, String where) {
		// The where argument is raw SQL with no selection arguments, so callers must embed
		// literal, already escaped values in it. For example, "/sd/a.mp4" stored with status 1
		// comes back as "/sd/a.mp4temp". On a query error the paths read so far are returned, so
		// callers remove only those files.
		List<String> filePaths = new ArrayList<String>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(contentUri, new String[] {"filePath","status"}, where, null, null);
			if (c != null && c.getCount() > 0) {
				while (c.moveToNext()) {
					String FilePath = c.getString(0);
					int status = c.getInt(1);
					// 状态不为3的任务对应的是临时文件
					if (3 != status) {
						FilePath = FilePath + "temp";
					}
					filePaths.add(FilePath);
				}
			}
		} catch (Exception e) {
			Logger.e(tag, e.getMessage());
		}finally {
			if (c != null) {
				c.close();
			}
		}
		return filePaths;
	}

	/**
	 * 
	 * Description: 插入
	 * 
	 * @param downloadInfo
	 *            ：下载信息
	 */
	public static void insertDownload(Context context, DownloadInfo downloadInfo) {
		// downloadInfo must be non-null, because toString runs before the insert. The Uri returned
		// by insert is not kept, and the id field is not among the written columns.
		Logger.d(tag, "insertIntoDownloads " + downloadInfo.toString());
		context.getContentResolver().insert(contentUri, toContentValues(downloadInfo));
	}

	/**
	 * 更新downloads表信息
	 * 
	 * @param downloadInfo
	 *            : 待保存的下载信息对象
	 */
	public synchronized static  int updateDownload(Context context, DownloadInfo downloadInfo) {
		// Synchronized on the DownloadsDao class, so calls to updateDownload run one at a time
		// within the process. Every mapped column is overwritten, not only changed ones, in all
		// rows sharing downloadInfo.contentId. Returns the provider's row count, or 0 when context
		// or downloadInfo is null or contentId is empty.
		int count = 0;
		if (downloadInfo != null) {
			Logger.d(tag, "updateDownloads " + downloadInfo.toString());
		}
		if (context != null && downloadInfo != null && !TextUtils.isEmpty(downloadInfo.contentId)) {
			count = context.getContentResolver().update(
					contentUri,
					toContentValues(downloadInfo),
					"contentId=?",
					new String[] { downloadInfo.contentId });
		}
		return count;
	}

	private static ContentValues toContentValues(DownloadInfo downloadInfo) {
		// Maps fifteen fields to column names and leaves id out, so neither insert nor update
		// writes _ID. The keys must match the names the readers pass to getColumnIndex.
		ContentValues values = new ContentValues();
		values.put("contentId", downloadInfo.contentId);
		values.put("contentName", downloadInfo.contentName);
		values.put("contentType", downloadInfo.contentType);
		values.put("contentUrl", downloadInfo.contentUrl);
		values.put("currentBytes", downloadInfo.currentBytes);
		values.put("totalbytes", downloadInfo.totalBytes);
		values.put("fileName", downloadInfo.fileName);
		values.put("filePath", downloadInfo.filePath);
		values.put("iconUrl", downloadInfo.iconUrl);
		values.put("iconName", downloadInfo.iconName);
		values.put("iconPath", downloadInfo.iconPath);
		values.put("status", downloadInfo.status);
		values.put("timeStamp", downloadInfo.timeStamp);
		values.put("description", downloadInfo.description);
		values.put("videoLength", downloadInfo.videoLength);
		return values;
	}

	/**
	 * Queries all rows with no sort order and takes the status of the first row returned. Which
	 * row that is depends on the provider's default order, not on sortOrder. Returns -1 when there
	 * are no rows or the query throws.
	 */
	public static int getLatestStatus(Context context) {
		Cursor cursor = null;
		int status = -1;
		try {
			cursor = context.getContentResolver().query(contentUri, null, null,null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					status = cursor.getInt(cursor.getColumnIndex("status"));
				}
			}
			Logger.i(tag, "The latest task statu is : " + status);
		} catch (Exception e) {
			Logger.e(tag, e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}
}
