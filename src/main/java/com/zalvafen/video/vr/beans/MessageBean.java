/*
 * Maps one message row to the message table through ORMLite, where each annotated field becomes a
 * column named after the field. Gson fills the same fields from JSON. Fields with no setter can
 * only be filled by one of these reflection-based readers. Serializable lets a message be handed
 * whole to another component.
 */
package com.zalvafen.video.vr.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A message of the user's message box: a pushed notice, or a live reminder (its JSON is built by
 * MiscUtils.addLiveReminder and read back by Gson). Stored in the message table.
 */
@DatabaseTable(tableName = "message")
public class MessageBean implements Serializable {

	/**
	 * Fixing the version at 1L keeps serialized messages readable across field changes that Java
	 * serialization accepts as compatible. Changing the number makes earlier serialized copies
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * With id = true and not generatedId, ORMLite takes the key from this field as set, so the
	 * caller must assign it. Two messages given the same id refer to the same row.
	 */
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private int type;
	@DatabaseField
	private int clickType;
	@DatabaseField
	private String title;
	@DatabaseField
	private String description;
	@DatabaseField
	private String time;
	@DatabaseField
	private String clickParam;
	@DatabaseField
	private String contentId;
	/**
	 * ORMLite takes the column name from the field name, so renaming live_title also renames its
	 * column in the message table.
	 */
	@DatabaseField
	private String live_title;
	@DatabaseField
	private String productId;
	@DatabaseField
	private String startTime;
	@DatabaseField
	private String endTime;
	@DatabaseField
	private String pushId;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private String showType;
	@DatabaseField
	private String textMsg;
	@DatabaseField
	private String pid;
	@DatabaseField
	private int clockAlarm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getClickParam() {
		return clickParam;
	}

	public void setClickParam(String clickParam) {
		this.clickParam = clickParam;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	/**
	 * productId, imgUrl, showType, textMsg, pid and clockAlarm have getters only. Code here cannot
	 * change them after a row or JSON has filled them.
	 */
	public String getProductId() {
		return productId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/** "1" a picture message, "2" a text message. */
	public String getShowType() {
		return showType;
	}

	public String getTextMsg() {
		return textMsg;
	}

	public String getPid() {
		return pid;
	}

	public int getClockAlarm() {
		return clockAlarm;
	}
}
