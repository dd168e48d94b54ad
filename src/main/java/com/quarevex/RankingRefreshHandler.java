/*
 * Allows a pull only when the ranking content can be pulled down. On refresh it reloads page 0 at
 * once and, 1000 ms later, runs a RankingRefreshRunnable that ends the pull indicator.
 */
package com.quarevex;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

// pull-to-refresh: reloads the ranking list, then runs RankingRefreshRunnable after 1s
class RankingRefreshHandler implements PtrHandler {
    final RankingzuixinFragment rankingFragment;

    RankingRefreshHandler(RankingzuixinFragment fragment) {
        rankingFragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        rankingFragment.loadPage(0);
        rankingFragment.pullRefresh.postDelayed(new RankingRefreshRunnable(this), 1000L);
    }
}
