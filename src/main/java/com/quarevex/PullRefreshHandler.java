/*
 * Pull-to-refresh callbacks for RankingReDuFragment's PtrFrameLayout: a pull is allowed only when
 * the library's default check says the content can be pulled down, and starting a refresh calls
 * loadHotList(0) and posts a StopRefreshTask to run one second later, independent of when the load
 * finishes.
 */
package com.quarevex;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新处理类 */
class PullRefreshHandler implements in.srain.cube.views.ptr.PtrHandler {
    /** 外部类 */
    final RankingReDuFragment fragment;

    /** 构造器 */
    PullRefreshHandler(RankingReDuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadHotList(0);
        fragment.ptrFrame.postDelayed(new StopRefreshTask(this), 1000);
    }
}
