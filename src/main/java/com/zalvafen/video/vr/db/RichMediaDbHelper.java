/*
 * Opens the app's ORMLite-backed SQLite database and defines its schema as the tables of eleven
 * entity classes. On first creation onCreate builds them all. When the stored version is lower
 * than 5, onUpgrade drops each table and rebuilds them through onCreate, which discards every
 * stored row. The DAO classes that take an OrmLiteSqliteOpenHelper get their Dao objects from a
 * helper like this one and rely on these tables.
 */
package com.zalvafen.video.vr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.SearchHistory;
import com.zalvafen.video.vr.beans.Shortcut;
import com.zalvafen.video.vr.beans.staticbean.ChannelFilter;
import com.zalvafen.video.vr.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.vr.beans.staticbean.DynamicStrBean;
import com.zalvafen.video.vr.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.vr.beans.staticbean.FreeProdut;
import com.zalvafen.video.vr.beans.staticbean.LiveChannel;
import com.zalvafen.video.vr.beans.staticbean.StaticData;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.utils.Logger;

import java.sql.SQLException;

public class RichMediaDbHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "richmedia_update.db";
    private static final int DATABASE_VERSION = 5;
    private static final String TAG = "DBHelper";

    public RichMediaDbHelper(Context context) {
        // The version passed here is the literal 5 rather than DATABASE_VERSION, so raising the
        // schema version means changing this argument.
        super(context, DATABASE_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Tables are created in this order. A SQLException stops at the failing table and is
            // rethrown, so the creation is rolled back and the version is not recorded.
            TableUtils.createTable(connectionSource, ChannelFilter.Channel.class);
            TableUtils.createTable(connectionSource, ChannelPullDownList.ChannelPullDown.class);
            TableUtils.createTable(connectionSource, Shortcut.class);
            TableUtils.createTable(connectionSource, Download.class);
            TableUtils.createTable(connectionSource, MessageBean.class);
            TableUtils.createTable(connectionSource, FreeLiveChannel.class);
            TableUtils.createTable(connectionSource, FreeProdut.Product.class);
            TableUtils.createTable(connectionSource, LiveChannel.class);
	     TableUtils.createTable(connectionSource, SearchHistory.class);
	    TableUtils.createTable(connectionSource, DynamicStrBean.class);
         TableUtils.createTable(connectionSource, StaticData.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "create database fail.");
            // Rethrowing as Android's unchecked SQLException lets the failure leave onCreate,
            // whose signature declares no checked exception.
            throw new android.database.SQLException("create database fail.", e);
        }
    }

    // Drops every table and creates them again from scratch.
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes each drop ignore errors, such as a table missing from an older
            // schema, so the list can name tables that never existed on the device.
            TableUtils.dropTable(connectionSource, ChannelFilter.Channel.class, true);
            TableUtils.dropTable(connectionSource, ChannelPullDownList.ChannelPullDown.class, true);
            TableUtils.dropTable(connectionSource, Shortcut.class, true);
            TableUtils.dropTable(connectionSource, Download.class, true);
            TableUtils.dropTable(connectionSource, MessageBean.class, true);
            TableUtils.dropTable(connectionSource, FreeLiveChannel.class, true);
            TableUtils.dropTable(connectionSource, FreeProdut.Product.class, true);
            TableUtils.dropTable(connectionSource, LiveChannel.class, true);
	     TableUtils.dropTable(connectionSource, SearchHistory.class, true);
	    TableUtils.dropTable(connectionSource, DynamicStrBean.class, true);
            TableUtils.dropTable(connectionSource, StaticData.class, true);
            // onCreate rethrows its SQLException as Android's, so the catch below only sees drop failures.
            onCreate(sQLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "upgrade database fail.");
            // A drop failure is logged and onUpgrade returns normally, so opening the database
            // continues.
            return;
        }
    }
}
