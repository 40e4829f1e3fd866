/*
 * Keeps the state of downloads (VIDEO, APK and SELF entries) in an ORMLite table of Download keyed
 * by a String id. Callers save entries with insert-or-update, query them by status, by identity or
 * by content id, delete them, and pause every running or waiting one in a single call. Each method
 * catches SQLException, logs it and answers false, null, 0 or CANCEL instead.
 */
package com.zalvafen.video.vr.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.Logger;

import java.sql.SQLException;
import java.util.List;

public class DownloadDao {
    private static final String TAG = "DownLoadDao";
    private Dao<Download, String> downloadDao;

    public DownloadDao(OrmLiteSqliteOpenHelper helper) {
        try {
            this.downloadDao = helper.getDao(Download.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "init DownLoadDao fail");
        }
    }

    public boolean saveDownload(Download download) {
        if (download != null) {
            try {
                if (this.downloadDao.createOrUpdate(download).getNumLinesChanged() > 0) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "createOrUpdate Download fail");
            }
        }
        return false;
    }

    /**
     * Matches the status column exactly; null comes back only when the query throws.
     */
    public List<Download> getDownloadsByStatus(Download.DownloadStatus status) {
        try {
            return this.downloadDao.queryForEq("status", status);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "getDownloadByStatus fail");
            return null;
        }
    }

    public List<Download> getUncompletedDownloads() {
        try {
            // Returns every download that is not COMPLETED, sorted ascending on the status column
            // so entries sharing a status come out grouped together.
            return this.downloadDao.queryBuilder().orderBy("status", true).where().ne("status", Download.DownloadStatus.COMPLETED).query();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "getUnCompletedDownload fail");
            return null;
        }
    }

    /**
     * Identity depends on type: VIDEO rows match on contentId, resolutionId and type, while APK
     * and SELF rows match on packageName, version and type. Any other type, a null argument or a
     * query error gives null, and when several rows match only the first is returned.
     */
    public Download findDownload(Download downlaodInfo) {
        if (downlaodInfo != null) {
            try {
                if (downlaodInfo.getType() == Download.DownloadType.VIDEO) {
                    // a download stored without a resolution has NULL there, which eq can't match
                    Where<Download, String> where = this.downloadDao.queryBuilder().where().eq("contentId", downlaodInfo.getContentId()).and();
                    return (Download) (downlaodInfo.getResolutionId() == null ? where.isNull("resolutionId") : where.eq("resolutionId", downlaodInfo.getResolutionId())).and().eq("type", downlaodInfo.getType()).queryForFirst();
                } else if (downlaodInfo.getType() == Download.DownloadType.APK || downlaodInfo.getType() == Download.DownloadType.SELF) {
                    return (Download) this.downloadDao.queryBuilder().where().eq("packageName", downlaodInfo.getPackageName()).and().eq("version", downlaodInfo.getVersion()).and().eq("type", downlaodInfo.getType()).queryForFirst();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.error(TAG, e, "getDownload fail");
            }
        }
        return null;
    }

    public long getDownloadBytes(String contentId) {
        try {
            // contentId is used as the primary key here; a missing row and a query error both give
            // 0, the same value as a download of 0 bytes.
            Download download = this.downloadDao.queryForId(contentId);
            return download == null ? 0 : download.getBytes();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "getDownloadByte fail");
            return 0;
        }
    }

    public boolean deleteDownload(Download download) {
        try {
            // ORMLite deletes by the object's id, so the stored row goes even if its other fields
            // differ; true only when a row was removed.
            if (this.downloadDao.delete(download) > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "delete download fail");
            return false;
        }
    }

    public boolean deleteDownloads(List<Download> downloadList) {
        try {
            // The whole list is removed by id in one call; ids no longer stored make this return
            // false.
            if (this.downloadDao.delete(downloadList) > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "delete all downloads fail");
            return false;
        }
    }

    public void pauseAllDownloading() {
        try {
            // Picks rows that are DOWNLOADING or PENDING and writes each back as PAUSED with its
            // own update, so an exception midway leaves the earlier rows already paused.
            List<Download> downloads = this.downloadDao.queryBuilder().where().eq("status", Download.DownloadStatus.DOWNLOADING).or().eq("status", Download.DownloadStatus.PENDING).query();
            if (!CollectionUtils.isEmpty(downloads)) {
                for (Download download : downloads) {
                    download.setStatus(Download.DownloadStatus.PAUSED);
                    this.downloadDao.update(download);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "updateAllDownloadingToPause fail");
        }
    }

    // Falls back to CANCEL when no download with this content id exists.
    public Download.DownloadStatus getDownloadStatus(String contentId) {
        try {
            // A null contentId, an unset dao or a query error also give CANCEL. The first query
            // only checks that a row exists, and the second fetches the first row with this
            // content id to read its status.
            if (!(contentId == null || this.downloadDao == null || this.downloadDao.queryBuilder().where().eq("contentId", contentId).queryForFirst() == null)) {
                return ((Download) this.downloadDao.queryBuilder().where().eq("contentId", contentId).queryForFirst()).getStatus();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, e, "getDownload fail");
        }
        return Download.DownloadStatus.CANCEL;
    }
}
