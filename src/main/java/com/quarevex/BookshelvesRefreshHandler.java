/*
 * Lets the shelf's pull-to-refresh start only when the content can be pulled down. On refresh it
 * schedules a BookshelvesRefreshTask on the stored layout 1500 ms later, and that task reaches the
 * fragment and layout through this handler's fields.
 */
package com.quarevex;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

// pull-to-refresh: runs BookshelvesRefreshTask after 1.5s
class BookshelvesRefreshHandler implements PtrHandler {
    final BookshelvesFragment fragment;
    final in.srain.cube.views.ptr.PtrFrameLayout layout;

    BookshelvesRefreshHandler(BookshelvesFragment fragment, in.srain.cube.views.ptr.PtrFrameLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        layout.postDelayed(new BookshelvesRefreshTask(this), 1500);
    }
}
