/*
 * LitePal model for one message entry: sender account, nickname, head image URL and sex, the text
 * and its time, the owning account, and several integer state fields. It extends DataSupport so it
 * can be saved and queried, and it implements Serializable so it can go through Java
 * serialization. Apart from those two, it holds only plain fields and accessors.
 */
package com.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Messages extends DataSupport implements Serializable {
	/**
	 * String fields start as empty strings rather than null, so their getters return "" until set.
	 */
	private String fromAccount = "";
	private String fromNickName = "";
	private String fromHeadUrl = "";
	/**
	 * fromSex and time start at -1, unlike the other numeric fields, which start at 0.
	 */
	private int fromSex = -1;
	private long time = -1;
	private String msg = "";
	private String account = "";
	private String md5 = "";
	private String extend = "";
	/**
	 * msg_num, pinyin and HandleState are public but also have accessors; both routes read and
	 * write the same field.
	 */
	public int msg_num = 0;
	private int msgType = 0;
	private float yuanfen = 0.0f;// 缘分值
	private int entrystate = 0;
	private int yuanfenstate = 0;
	public String pinyin = "";
	public String HandleState = "";
	private String city = "";
	private int coverstate = 0;

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getFromHeadUrl() {
		return fromHeadUrl;
	}

	public void setFromHeadUrl(String fromHeadUrl) {
		this.fromHeadUrl = fromHeadUrl;
	}

	public int getFromSex() {
		return fromSex;
	}

	public void setFromSex(int fromSex) {
		this.fromSex = fromSex;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public float getYuanfen() {
		return yuanfen;
	}

	public void setYuanfen(float yuanfen) {
		this.yuanfen = yuanfen;
	}

	/**
	 * getEntryState and getEntrystate both return entrystate; setEntrystate is the only setter.
	 */
	public int getEntryState() {
		return entrystate;
	}

	public int getEntrystate() {
		return entrystate;
	}

	public void setEntrystate(int entrystate) {
		this.entrystate = entrystate;
	}

	public int getYuanfenstate() {
		return yuanfenstate;
	}

	public void setYuanfenstate(int yuanfenstate) {
		this.yuanfenstate = yuanfenstate;
	}

	public int getMsg_num() {
		return msg_num;
	}

	public void setMsg_num(int msg_num) {
		this.msg_num = msg_num;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getHandleState() {
		return HandleState;
	}

	/**
	 * Assigns the public HandleState field, whose name keeps its capital letter.
	 */
	public void setHandleState(String handleState) {
		HandleState = handleState;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCoverstate() {
		return coverstate;
	}

	public void setCoverstate(int coverstate) {
		this.coverstate = coverstate;
	}
}
