/*
 * Maps the three popup items to recommend page loads and logs which section was picked. ITEM1,
 * ITEM2 and ITEM3 call loadPage with 0, 1 and 2 and report btn_all, btn_finish or btn_serialize
 * with id -1. Any other item, and the string argument, are ignored.
 */
package com.quarevex;

import com.talmetec.LogReport;
import com.widget.popupmenu.OnMenuItemClickListener;
import com.widget.popupmenu.RecommendPopupMenu;

// popup menu: switches between all(0), finished(1), and serialized(2) sections
class RecommendMenuListener implements OnMenuItemClickListener {
    final RecommendFragment recommendFragment;

    RecommendMenuListener(RecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public void onMenuItemSelected(RecommendPopupMenu.MENUITEM menuitem, String s) {
        if (menuitem == RecommendPopupMenu.MENUITEM.ITEM1) {
            recommendFragment.loadPage(0);
            LogReport.getInstance().reportPlatformLog("action", null, "btn_all", -1);
        } else if (menuitem == RecommendPopupMenu.MENUITEM.ITEM2) {
            recommendFragment.loadPage(1);
            LogReport.getInstance().reportPlatformLog("action", null, "btn_finish", -1);
        } else if (menuitem == RecommendPopupMenu.MENUITEM.ITEM3) {
            recommendFragment.loadPage(2);
            LogReport.getInstance().reportPlatformLog("action", null, "btn_serialize", -1);
        }
    }
}
