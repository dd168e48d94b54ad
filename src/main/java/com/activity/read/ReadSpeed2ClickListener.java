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
		if (!activity.speed2Selected) {
			activity.speed1Selected = false;
			activity.speed1_5Selected = false;
			activity.speed2Selected = true;
			activity.speed3Selected = false;
			activity.speed4Selected = false;
			activity.speed5Selected = false;
			BookItemNewStyleAdapter2.defaultDelay = activity.bookAdapter.delays[2];
			// 如果之前调过到选中就选中
			if (activity.bookManager.readSpeed == 2) {
				for (int i = 0; i < activity.bookItems.size(); i++) {
					activity.bookItems.get(i).itemSelectState = true;
				}
			}

			activity.bookManager.readSpeed = 1;
			BookUtil.setReadSpeed(activity.bookManager.readSpeed);
			activity.onMessageReceived(activity.speed2Message);
			BookUtil.setReadSpeed(1500);
			activity.refreshReadView();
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
