/*
 * Opens MyMessageActivity's popup with the title and content of the tapped message.
 */
package com.activity.personal;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.db.MessageSave;

class MessageItemClickListener implements OnItemClickListener {
	final MyMessageActivity activity;

	MessageItemClickListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The click position indexes messages directly, so the list rows and messages must stay in
		// the same order.
		activity.showPopup(((MessageSave) activity.messages.get(arg2)).getTitle(),((MessageSave) activity.messages.get(arg2)).getContent());
	}
}
