/*
 * Menu listener that turns the three RecommendPopupMenu items into RankingReDuFragment.loadHotList
 * calls with arguments 0, 1 and 2, and reports one action log per choice.
 */
package com.quarevex;

import com.talmetec.LogReport;
import com.widget.popupmenu.OnMenuItemClickListener;
import com.widget.popupmenu.RecommendPopupMenu;

final class RankingReDuMenuListener implements OnMenuItemClickListener {
	final RankingReDuFragment fragment;
	RankingReDuMenuListener(RankingReDuFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onMenuItemSelected(RecommendPopupMenu.MENUITEM menuItem, String menuTitle) {
		// Enum constants are compared by identity and the title string is never read; an item
		// other than ITEM1 to ITEM3 does nothing.
		if (menuItem == RecommendPopupMenu.MENUITEM.ITEM1)
		{
			fragment.loadHotList(0);
			// Every branch logs with -1L; only the action name tells the choices apart.
			LogReport.getInstance().reportPlatformLog("action", null, "btn_all", -1L);
		}
		else if (menuItem == RecommendPopupMenu.MENUITEM.ITEM2)
		{
			fragment.loadHotList(1);
			LogReport.getInstance().reportPlatformLog("action", null, "btn_finish", -1L);
		}
		else if (menuItem == RecommendPopupMenu.MENUITEM.ITEM3 )
		{
			fragment.loadHotList(2);
			LogReport.getInstance().reportPlatformLog("action", null, "btn_serialize", -1L);
		}
		
	}
}
