/*
 * LitePal row for one search entry; historyValue holds the text that SearchHitoryManager compares
 * to skip duplicates, and historyID defaults to 0.
 */
package com.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SearchHistory extends DataSupport implements Serializable{
	private long historyID = 0;
	private String historyValue = "";
	
	public long getHistoryID() {
		return historyID;
	}
	public void setHistoryID(long historyID) {
		this.historyID = historyID;
	}
	public String getHistoryValue() {
		return historyValue;
	}
	public void setHistoryValue(String historyValue) {
		this.historyValue = historyValue;
	}
}
