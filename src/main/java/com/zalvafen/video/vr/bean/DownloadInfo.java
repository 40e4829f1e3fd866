package com.zalvafen.video.vr.bean;

/**
 * One download: its row of the downloads table (status, sizes, content, file and icon) and the
 * place MiscUtils.setDownloadPath chooses for its file (savePath, from fileName, fileSize and
 * storageType: 1 for the cache, else the download folder).
 */
public class DownloadInfo {
	public int id;
	public int status;
	public int contentType;
	public long timeStamp;
	public long totalBytes;
	public long currentBytes;
	public String contentId;
	public String contentName;
	public String contentUrl;
	public String fileName;
	public String filePath;
	public String iconUrl;
	public String iconName;
	public String iconPath;
	public String description;
	public String videoLength;

	public String savePath;
	public int storageType;
	public long fileSize;

	@Override
	public String toString() {
		return "DownloadInfo{id=" + id + ", contentId=" + contentId + ", status=" + status + ", "
				+ currentBytes + "/" + totalBytes + ", filePath=" + filePath + "}";
	}
}
