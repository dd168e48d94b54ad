/*
 * LitePal row of per-book values keyed by book_id; MiInfoManager writes shareCount, ticketCount,
 * selectCount and isBuy as AES-encrypted text, so these setters receive cipher text, not plain
 * numbers.
 */
package com.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MiInfo extends DataSupport implements Serializable {
	private String miAcount;
	private String shareCount;// 加密
	private String ticketCount;// 加密
	private String selectCount;// 加密
	private String isBuy;
	/**
	 * The only column MiInfoManager filters on when reading or writing these rows.
	 */
	private long book_id;
	public String getMiAcount() {
		return miAcount;
	}
	public void setMiAcount(String miAcount) {
		this.miAcount = miAcount;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getTicketCount() {
		return ticketCount;
	}
	public void setTicketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}
	public String getIsBuy() {
		return isBuy;
	}
	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}
	public long getBook_id() {
		return book_id;
	}
	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}
	public String getSelectCount() {
		return selectCount;
	}
	public void setSelectCount(String selectCount) {
		this.selectCount = selectCount;
	}	
}
