/*
 * Serves eight tables through one UriMatcher. Each URI maps to an index in TABLES, and table,
 * where and whereArgs turn that index and an optional row key into SQL for SQLiteDatabase. Inserts
 * and updates pass through stamped, which adds a strictly increasing timeStamp to tables that have
 * that column. Every write calls notifyChange, and query registers its cursor on the same URI, so
 * open cursors are told to reload. DbHelper creates the schema from the TABLES column text.
 */
package com.zalvafen.video.vr.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The content provider of the tables the contracts of video.vr.db reach by URI (feedback,
 * FreeLiveId, FreeProductId, history, homepagecachebean, homepagecachechild, LiveChannels,
 * downloads), in its own database beside the ORMLite one. "table/#" names one row by its key. A
 * query without an order uses the table's default order; history and downloads rows get their
 * timeStamp on every write. Each change is notified on the table's URI.
 */
public class RichMediaProvider extends ContentProvider {
	public static final String AUTHORITY = "com.zalvafen.video.vr.provider.RichMediaProvider";
	private static final String DATABASE_NAME = "richmedia_provider.db";
	private static final int DATABASE_VERSION = 1;

	/** Table, key column, default order, then the other columns with their types. */
	private static final String[][] TABLES = {
		{"feedback", "id", "id DESC", "id TEXT, userid TEXT, username TEXT, time TEXT, content TEXT, issuccess TEXT"},
		{"FreeLiveId", "_id", "id ASC", "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, liveId TEXT, title TEXT, freeliveId TEXT"},
		{"FreeProductId", "_id", "id ASC", "_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, freeProductId TEXT, title TEXT"},
		{"history", "_id", "timeStamp DESC", "_id INTEGER PRIMARY KEY AUTOINCREMENT, context TEXT, timeStamp INTEGER"},
		{"homepagecachebean", "id", "id ASC", "id INTEGER PRIMARY KEY AUTOINCREMENT, areaCode TEXT, areaName TEXT,"
				+ " clickType TEXT, type TEXT, channeltype TEXT"},
		{"homepagecachechild", "id", "id ASC", "id INTEGER PRIMARY KEY AUTOINCREMENT, parentdbid TEXT, itemstype TEXT,"
				+ " title TEXT, description TEXT, contentId TEXT, productId TEXT, itemfrom TEXT, cover TEXT, length TEXT,"
				+ " startTime TEXT, endTime TEXT, tag TEXT, itemtype TEXT"},
		{"LiveChannels", "id", "id ASC", "id INTEGER PRIMARY KEY AUTOINCREMENT, liveId TEXT, freeliveId TEXT,"
				+ " liveCategoryId INTEGER, cover TEXT, title TEXT, liveCategoryName TEXT, iconindex INTEGER"},
		{"downloads", "_id", "timeStamp DESC", "_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, contentType INTEGER,"
				+ " timeStamp INTEGER, totalbytes INTEGER, currentBytes INTEGER, contentId TEXT, contentName TEXT,"
				+ " contentUrl TEXT, fileName TEXT, filePath TEXT, iconUrl TEXT, iconName TEXT, iconPath TEXT,"
				+ " description TEXT, videoLength TEXT"},
	};

	/**
	 * Table i is registered as 2i for the whole table and 2i+1 for "table/#". Dividing the code by
	 * 2 gives the TABLES index, and its parity tells a collection from a single row. For example,
	 * history (index 3) matches 6, and history/5 matches 7.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			MATCHER.addURI(AUTHORITY, TABLES[i][0], i * 2);
			MATCHER.addURI(AUTHORITY, TABLES[i][0] + "/#", i * 2 + 1);
		}
	}

	/**
	 * Static so that every provider instance draws from one sequence; it is read and written only
	 * under nextTimeStamp's class lock.
	 */
	private static long lastTimeStamp;
	private SQLiteOpenHelper helper;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String[] table : TABLES) {
				db.execSQL("CREATE TABLE " + table[0] + " (" + table[3] + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped with its rows before the schema is rebuilt from TABLES.
			for (String[] table : TABLES) {
				db.execSQL("DROP TABLE IF EXISTS " + table[0]);
			}
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// Only the helper is made here; the database file opens on the first getReadableDatabase
		// or getWritableDatabase call.
		helper = new DbHelper(getContext());
		return true;
	}

	/** The table of the URI; throws for an unknown one. */
	private static String[] table(Uri uri) {
		int match = MATCHER.match(uri);
		// UriMatcher returns NO_MATCH (-1) for an unregistered URI, the only negative result.
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match / 2];
	}

	/** The selection, narrowed to the row a "table/#" URI names. */
	private static String where(Uri uri, String selection) {
		if (MATCHER.match(uri) % 2 == 0) {
			return selection;
		}
		String row = table(uri)[1] + "=?";
		// The key test comes first and the caller's selection is wrapped in parentheses, so an OR
		// inside it cannot widen the match past the row. For example, history/5 with "context=?"
		// becomes "_id=? AND (context=?)".
		return TextUtils.isEmpty(selection) ? row : row + " AND (" + selection + ")";
	}

	/** The selection's arguments, after the row key of a "table/#" URI. */
	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (MATCHER.match(uri) % 2 == 0) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		// The row key fills args[0] to match the leading "?" from where; history/5 with {"abc"}
		// gives {"5","abc"}.
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}

	private static synchronized long nextTimeStamp() {
		// Taking the later of now and last plus one keeps stamps strictly increasing, even within
		// one millisecond or when the clock steps back. Two writes at 1000 get 1000 and 1001.
		lastTimeStamp = Math.max(System.currentTimeMillis(), lastTimeStamp + 1);
		return lastTimeStamp;
	}

	private static ContentValues stamped(String[] table, ContentValues values) {
		// The values are copied, so the caller's ContentValues is left unchanged; a timeStamp the
		// caller supplies is kept as it is.
		ContentValues copy = new ContentValues(values);
		if (table[3].contains("timeStamp") && !copy.containsKey("timeStamp")) {
			copy.put("timeStamp", nextTimeStamp());
		}
		return copy;
	}

	private void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] table = table(uri);
		Cursor cursor = helper.getReadableDatabase().query(table[0], projection, where(uri, selection), whereArgs(uri, selectionArgs),
				null, null, TextUtils.isEmpty(sortOrder) ? table[2] : sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return (MATCHER.match(uri) % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table(uri)[0];
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] table = table(uri);
		long rowId = helper.getWritableDatabase().insert(table[0], null, stamped(table, values));
		// SQLiteDatabase.insert returns -1 on failure; then nothing is notified and the caller
		// gets null.
		if (rowId < 0) {
			return null;
		}
		changed(uri);
		String key = values.getAsString(table[1]);
		// A key that is not the INTEGER PRIMARY KEY, such as feedback's text id, names the row by
		// the inserted value, for example feedback/17. Otherwise the row id equals the key.
		if (!table[3].contains(table[1] + " INTEGER PRIMARY KEY") && !TextUtils.isEmpty(key)) {
			return Uri.withAppendedPath(uri, key);
		}
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri)[0], where(uri, selection), whereArgs(uri, selectionArgs));
		// Listeners are notified even when no row was deleted.
		changed(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] table = table(uri);
		// Updates are stamped too, so an updated history or downloads row moves to the front of
		// the default order.
		int count = helper.getWritableDatabase().update(table[0], stamped(table, values), where(uri, selection),
				whereArgs(uri, selectionArgs));
		changed(uri);
		return count;
	}
}
