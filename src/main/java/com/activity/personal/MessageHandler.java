/*
 * Handler on the thread that created it; for what 0 it refreshes MyMessageActivity's list and
 * empty view, removes the loading footer and resets hasMore so paging can resume.
 */
package com.activity.personal;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final MyMessageActivity activity;

	MessageHandler(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			activity.adapter.notifyDataSetChanged();
			activity.refreshEmptyState();

			if (activity.listView2.getFooterViewsCount() > 0) {
				activity.listView2.removeFooterView(activity.footerView);

				activity.hasMore = true;
			}
		} else if (message.what == 1) {
		}
	}
}
