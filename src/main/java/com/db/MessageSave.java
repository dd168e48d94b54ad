/*
 * Holds one received message of an account as a LitePal entity. Each field name becomes a
 * lower-case column name, which is where the queried columns msgid, isread and isclickmybtn come
 * from. contextInfo keeps the whole JSON text, while the other fields hold single values, so an
 * edit to one does not update the other.
 */
package com.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal row for one message of an account (replies 8737/8769): the message fields, the raw
 * JSON text (contextInfo) and the fields taken from it. MessageSaveManager queries the columns
 * account, msgid, isread and isclickmybtn.
 */
public class MessageSave extends DataSupport implements Serializable {
	private String account = "";
	/**
	 * save() on a new object always inserts a row, so saving the same msgId twice for one account
	 * gives two rows unless the caller checks first.
	 */
	private long msgId = 0;
	private int pushType = 0;
	private long sendTime = 0;
	private String contextInfo = "";
	/**
	 * isRead, isDelete and isClickMyBtn are int flags, not booleans, and each is 0 on a new row.
	 */
	private int isRead = 0;
	private int action = 0;
	private int isDelete = 0;
	private String content = "";
	private String title = "";
	private String cover = "";
	private long bookID = 0;
	private String name = "";
	private int isClickMyBtn = 0;
	private String chapterlist = "";
	private long advertisementid = 0;
	private String url = "";
	private int type = 0;

	public void setAccount(String account) {
		this.account = account;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getContextInfo() {
		return contextInfo;
	}

	public void setContextInfo(String contextInfo) {
		this.contextInfo = contextInfo;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsClickMyBtn(int isClickMyBtn) {
		this.isClickMyBtn = isClickMyBtn;
	}

	public void setChapterlist(String chapterlist) {
		this.chapterlist = chapterlist;
	}

	public void setAdvertisementid(long advertisementid) {
		this.advertisementid = advertisementid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
