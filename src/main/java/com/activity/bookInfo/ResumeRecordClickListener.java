/*
 * Resumes reading. It looks up the latest saved reading record for the current user, book and read
 * type, and uploads that record's position and three JSON array fields through uploadReadRecord.
 * It then requests the detail's bookStyle when one is set, or else clears styleLoaded and calls
 * loadBook. The same style-or-load choice is made in the pre-read check runnables.
 */
package com.activity.bookInfo;

import android.text.TextUtils;
import android.view.View;

import com.book.BookPreRead;
import com.book.data.BookStyleRead;
import com.db.BookRecord;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.utils.DbUtil;

class ResumeRecordClickListener implements View.OnClickListener {
	final PreReadStoryActivity activity;

	ResumeRecordClickListener(PreReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// ----resume-------
		int lastReadId = DbUtil.getRecordVersion(activity.userId, activity.bookId, activity.readType);
		BookRecord bookRecord = DbUtil.queryRecord(activity.userId, activity.bookId, lastReadId, activity.readType);
		if (bookRecord != null) {
			JsonParser parser = new JsonParser(); // 创建JSON解析器
			String chapterfirstString = bookRecord.getChapterfirst();
			JsonArray chapterfirstArray = null;
			// Each field is parsed only when non-empty; an empty one reaches uploadReadRecord as a
			// null array.
			if (!TextUtils.isEmpty(chapterfirstString)) {
				// getAsJsonArray throws IllegalStateException when the stored text is valid JSON
				// but not an array.
				JsonElement chapterfirstElement = parser.parse(chapterfirstString); // 创建JSON对象
				chapterfirstArray = chapterfirstElement.getAsJsonArray();// 将JSON对象转换为JSON数组

			}

			String readFlagString = bookRecord.getRead_flag();
			JsonArray readFlagArray = null;
			if (!TextUtils.isEmpty(readFlagString)) {
				JsonElement readFlagElement = parser.parse(readFlagString); // 创建JSON对象
				readFlagArray = readFlagElement.getAsJsonArray();// 将JSON对象转换为JSON数组
			}

			String pathstring = bookRecord.getPath();
			JsonArray pathArray = null;
			if (!TextUtils.isEmpty(pathstring)) {
				JsonElement pathElement = parser.parse(pathstring); // 创建JSON对象
				pathArray = pathElement.getAsJsonArray();// 将JSON对象转换为JSON数组
			}

			activity.uploadReadRecord(bookRecord.current, pathArray, readFlagArray, chapterfirstArray);
		}
		// Runs whether or not a record was found.
		if (!TextUtils.isEmpty(BookPreRead.getInstance().detail.bookStyle)) {
			activity.requestStyleDetail(BookPreRead.getInstance().detail.bookStyle);
		} else {
			BookStyleRead.getInstance().styleLoaded = false;
			activity.loadBook();
		}
	}
}
