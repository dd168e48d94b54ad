/*
 * Manages the LitePal SearchHistory table. saveHistory stores a value only if it is not already
 * present, getHistories returns at most ten entries, newest first, and clearHistory deletes every
 * row.
 */
package com.db;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchHitoryManager {
	private static SearchHitoryManager instance = null;

	public static SearchHitoryManager getInstance() {
		if (instance == null) {
			instance = new SearchHitoryManager();
		}
		return instance;
	}

	public void saveHistory(SearchHistory history) {
		// Exact match on historyvalue, so a repeated search keeps its original row and position
		// instead of moving to the front.
		List<SearchHistory> historyList = DataSupport.where("historyvalue = ?", history.getHistoryValue())
				.find(SearchHistory.class);
		if (historyList != null && historyList.size() > 0) {
		} else {
			history.save();
		}
	}

	public void clearHistory() {
		DataSupport.deleteAll(SearchHistory.class);
	}

	public List<SearchHistory> getHistories() {
		// Sorts by LitePal's auto-increment id, so newest means most recently inserted; a null
		// result is replaced with an empty list.
		List<SearchHistory> historyList = DataSupport.limit(10).order("id desc").find(SearchHistory.class);
		if (historyList==null) {
			historyList = new ArrayList<SearchHistory>();
		}
		return historyList;
	}
}
