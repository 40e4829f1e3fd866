package com.zalvafen.video.vr.download;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A download task and its ORMLite row: a video (by content and resolution) or an app (by package
 * and version), its address, its file and how far it has come. The row id is the content id of a
 * video, and the package and version of an app.
 */
@DatabaseTable(tableName = "Download")
public class Download {

	public enum DownloadType {
		VIDEO, APK, SELF
	}

	/** Stored by their order, so that sorting by status follows it; COMPLETED is 3. */
	public enum DownloadStatus {
		PENDING, DOWNLOADING, PAUSED, COMPLETED, CANCEL
	}

	/** Told of each change of the download's progress or state. */
	public interface OnNotificationChangeListener {
		void updateNotification(Download download);
	}

	@DatabaseField(id = true)
	private String id;
	@DatabaseField(columnName = "contentId")
	private String contentId;
	@DatabaseField(columnName = "resolutionId")
	private String resolutionId;
	@DatabaseField(columnName = "type")
	private DownloadType type;
	@DatabaseField(columnName = "status", dataType = DataType.ENUM_INTEGER)
	private DownloadStatus status = DownloadStatus.PENDING;
	@DatabaseField(columnName = "packageName")
	private String packageName;
	@DatabaseField(columnName = "version")
	private String version;
	@DatabaseField
	private String url;
	@DatabaseField
	private String title;
	@DatabaseField
	private String thumbnail;
	@DatabaseField
	private String filePath;
	@DatabaseField
	private long bytes;
	@DatabaseField
	private long totalBytes;

	private OnNotificationChangeListener listener;

	/** The row id: the content id of a video, package and version of an app. */
	public String getId() {
		return id;
	}

	private void updateId() {
		id = type == DownloadType.VIDEO ? contentId : packageName + "_" + version;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
		updateId();
	}

	public String getResolutionId() {
		return resolutionId;
	}

	public void setResolutionId(String resolutionId) {
		this.resolutionId = resolutionId;
	}

	public DownloadType getType() {
		return type;
	}

	public void setType(DownloadType type) {
		this.type = type;
		updateId();
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
		updateId();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
		updateId();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** The bytes downloaded so far. */
	public long getBytes() {
		return bytes;
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public OnNotificationChangeListener getOnNotificationChangeListener() {
		return listener;
	}

	public void setOnNotificationChangeListener(OnNotificationChangeListener listener) {
		this.listener = listener;
	}
}
