/*
 * Drives MyMessageActivity's pull-to-refresh: content can be pulled only when the default check
 * allows it, and a refresh while logged in empties messages, redraws the list and requests it
 * again.
 */
package com.activity.personal;

import android.view.View;

import com.utils.Util;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {
	final  MyMessageActivity activity;
	final PtrFrameLayout layout;
	
	PullRefreshHandler(MyMessageActivity  activity,PtrFrameLayout frameLayout){
		this.activity=activity;
		layout=frameLayout;
	}
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout arg0, View arg1, View arg2) {
		return PtrDefaultHandler.checkContentCanBePulledDown(arg0, arg1, arg2);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout arg0) {
		
		if (Util.isLogin()) {
			if (activity.messages != null) {
				activity.messages.clear();
			}

			activity.adapter.notifyDataSetChanged();
			activity.requestMessageList();
		}
		// The indicator is closed after a fixed 1500 ms, whether or not the login check passed or
		// a reply has arrived.
		layout.postDelayed(new RefreshCompleteTask(this), 1500L);
	}
}
