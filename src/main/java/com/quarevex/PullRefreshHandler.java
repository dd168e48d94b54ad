package com.quarevex;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新处理类 */
class PullRefreshHandler implements in.srain.cube.views.ptr.h {
    /** 外部类 */
    final RankingReDuFragment fragment;

    /** 构造器 */
    PullRefreshHandler(RankingReDuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.a_(frame, content, header);
    }

    @Override
    public void a(PtrFrameLayout frame) {
        fragment.loadHotList(0);
        fragment.ptrFrame.postDelayed(new StopRefreshTask(this), 1000);
    }
}
