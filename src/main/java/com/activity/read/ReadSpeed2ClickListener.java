/*
 * Selects the third reading-speed setting. It runs only when speed3On is not already set, so
 * repeated clicks neither rebuild the list nor log twice.
 */
package com.activity.read;

import android.view.View;

import com.adapter.BookItemNewStyleAdapter2;
import com.talmetec.LogReport;
import com.book.BookUtil;

class ReadSpeed2ClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	ReadSpeed2ClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (!activity.speed3On) {
			// Exactly one of the five speed flags is left true; auto-read is turned off.
			activity.speed1On = false;
			activity.speed2On = false;
			activity.speed3On = true;
			activity.speed4On = false;
			activity.speed5On = false;
			activity.autoReadEnabled = false;
			// The adapter's static default delay takes delays[2], so the array needs at least
			// three entries.
			BookItemNewStyleAdapter2.defaultDelay = activity.bookAdapter.delays[2];
			// 如果之前调过到选中就选中
			if (activity.bookManager.pageType == 2) {
				for (int i = 0; i < activity.bookItems.size(); i++) {
					activity.bookItems.get(i).itemSelectState = true;
				}
			}

			activity.bookManager.pageType = 1;
			// The new type is stored in BookUtil before saveReadSettings runs, and the speed is
			// then set to 1500.
			BookUtil.setReadType(activity.bookManager.pageType);
			activity.saveReadSettings();
			BookUtil.setReadSpeed(1500);
			// Redraws the list after the flags and delay change so items pick up the new state.
			activity.bookAdapter.notifyDataSetChanged();
			activity.refreshAutoReadSpeed();

			LogReport.getInstance().reportPlatformLog("action",
					null,
                    "btn_game_read_speed2",
					activity.bookIdLong);
			LogReport.getInstance().reportClientLog("action",
                    null,
                    "single_btn_read_speed2",
                    -1L);
		}
	}
}
