/*
 * Selects the fourth reading-speed setting. It runs only when speed4On is not already set, so
 * repeated clicks do nothing.
 */
package com.activity.read;

import android.view.View;

import com.adapter.BookItemNewStyleAdapter2;
import com.talmetec.LogReport;
import com.book.BookUtil;

class ReadSpeed3ClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	ReadSpeed3ClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (!activity.speed4On) {
			// Only speed4On stays true among the five flags, and auto-read is disabled.
			activity.speed1On = false;
			activity.speed2On = false;
			activity.speed3On = false;
			activity.speed4On = true;
			activity.speed5On = false;
			activity.autoReadEnabled = false;
			// Takes delays[3] as the adapter's static default delay, so the array needs at least
			// four entries.
			BookItemNewStyleAdapter2.defaultDelay = activity.bookAdapter.delays[3];
			// 如果之前调过到选中就选中
			if (activity.bookManager.pageType == 2) {
				for (int i = 0; i < activity.bookItems.size(); i++) {
					activity.bookItems.get(i).itemSelectState = true;
				}
			}

			activity.bookManager.pageType = 1;
			// The type is saved through BookUtil and saveReadSettings; the speed becomes 1000,
			// shorter than the 1500 used by ReadSpeed2ClickListener.
			BookUtil.setReadType(activity.bookManager.pageType);
			activity.saveReadSettings();
			BookUtil.setReadSpeed(1000);
			// Refreshing the adapter and the auto-read speed last applies all the new values at
			// once.
			activity.bookAdapter.notifyDataSetChanged();
			activity.refreshAutoReadSpeed();

			LogReport.getInstance().reportPlatformLog("action",
					null,
                    "btn_game_read_speed3",
                    activity.bookIdLong);
			LogReport.getInstance().reportClientLog("action",
					null,
                    "single_btn_read_speed3",
                    -1L);
		}
	}
}
