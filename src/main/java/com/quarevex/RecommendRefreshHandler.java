/*
 * Allows a pull only when the recommend content can be pulled down. On refresh it reloads page 0
 * at once and, 1000 ms later, runs a RecommendRefreshRunnable that ends the pull indicator.
 */
package com.quarevex;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

// pull-to-refresh: reloads the list, then runs RecommendRefreshRunnable after 1s
class RecommendRefreshHandler implements PtrHandler {
    final RecommendFragment recommendFragment;

    RecommendRefreshHandler(RecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        recommendFragment.loadPage(0);
        recommendFragment.pullRefresh.postDelayed(new RecommendRefreshRunnable(this), 1000);
    }
}
