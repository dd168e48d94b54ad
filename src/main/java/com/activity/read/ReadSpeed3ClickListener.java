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
		if (!activity.speed3Selected) {
			activity.speed1Selected = false;
			activity.speed1_5Selected = false;
			activity.speed2Selected = false;
			activity.speed3Selected = true;
			activity.speed4Selected = false;
			activity.speed5Selected = false;
			BookItemNewStyleAdapter2.defaultDelay = activity.bookAdapter.delays[3];
			// 如果之前调过到选中就选中
			if (activity.bookManager.readSpeed == 2) {
				for (int i = 0; i < activity.bookItems.size(); i++) {
					activity.bookItems.get(i).itemSelectState = true;
				}
			}

			activity.bookManager.readSpeed = 1;
			BookUtil.setReadSpeed(activity.bookManager.readSpeed);
			activity.onMessageReceived(activity.speed3Message);
			BookUtil.setReadSpeed(1000);
			activity.refreshReadView();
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
