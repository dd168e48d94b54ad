/*
 * Callback that receives the chosen RecommendPopupMenu item and its label text.
 */
package com.widget.popupmenu;

public interface OnMenuItemClickListener {
    public void onMenuItemSelected(RecommendPopupMenu.MENUITEM item, String name);
}
