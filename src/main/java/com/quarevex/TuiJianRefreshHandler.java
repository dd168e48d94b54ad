/*
 * Pull-to-refresh handler for RankingTuiJianFragment. A pull is allowed only when the content is
 * at its top. Starting one reloads list 0 and closes the header one second later through
 * TuiJianRefreshStopTask.
 */
package com.quarevex;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class TuiJianRefreshHandler implements in.srain.cube.views.ptr.PtrHandler {
	final RankingTuiJianFragment fragment;
	TuiJianRefreshHandler(RankingTuiJianFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, content, header);
	}
	@Override
	 public void onRefreshBegin(PtrFrameLayout ptrFrame){
		fragment.loadRecommendList(0);
		fragment.ptrFrame.postDelayed(new TuiJianRefreshStopTask(TuiJianRefreshHandler.this),1000);
	}
}
