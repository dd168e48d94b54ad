/*
 * Flattens a navigation menu into a list of entries and serves them to a list view in three view
 * types. The constructor and each notifyDataSetChanged call run a(), which rebuilds b_3 from the
 * presenter's menu items. Submenus become a header entry followed by their visible items, and each
 * group or submenu after the first gets an extra entry ahead of it. Within a group or submenu,
 * once any item has an icon, the items without one are given a placeholder so they line up.
 * getView then picks a layout from getItemViewType.
 */
package android.support.design.internal;

import android.graphics.drawable.ColorDrawable;
import android.support.design.R;
import android.support.v7.internal.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class a extends BaseAdapter {
    /**
     * Created on first use in a(int, int) and then shared as the icon of every item that method
     * fills in.
     */
    private ColorDrawable c;
    /**
     * The flat list behind getCount, getItem and getView; a() clears and rebuilds it.
     */
    private final ArrayList<b> b_3;
    final NavigationMenuPresenter a;

    public Object getItem(int position) {
        return a(position);
    }

    /**
     * Builds the list right away, so getCount is valid before any notifyDataSetChanged call.
     */
    a(NavigationMenuPresenter presenter) {
        this.b_3 = new ArrayList<>();
        this.a = presenter;
        a();
    }

    public int getCount() {
        return this.b_3.size();
    }

    public b a(int index) {
        return (b) this.b_3.get(index);
    }

    /**
     * The id is just the position, so an id can point to a different entry after a rebuild.
     */
    public long getItemId(int id) {
        return (long) id;
    }

    /**
     * Must match the three values 0, 1 and 2 that getItemViewType returns.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        // a() is checked before d() is read, so entries where it is true never reach the submenu
        // test.
        b item = a(position);
        if (item.a()) {
            return 2;
        }
        return item.d().hasSubMenu() ? 1 : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        b item = a(position);
        switch (getItemViewType(position)) {
            case 0:
                // The list view only hands back a convertView of the same type, so the cast below
                // is safe to assume.
                if (convertView == null) {
                    convertView = this.a.g.inflate(R.layout.design_navigation_item, parent, false);
                }
                view = NavigationMenuItemView.class.cast(convertView);
                NavigationMenuItemView.class.cast(view).setIconTintList(this.a.i);
                NavigationMenuItemView.class.cast(view).setTextColor(this.a.h);
                NavigationMenuItemView.class.cast(view).setBackgroundDrawable(this.a.j);
                NavigationMenuItemView.class.cast(view).a(item.d(), 0);
                break;
            case 1:
                if (convertView == null) {
                    convertView = this.a.g.inflate(R.layout.design_navigation_item_subheader, parent, false);
                }
                view = TextView.class.cast(convertView);
                TextView.class.cast(view).setText(item.d().getTitle());
                break;
            case 2:
                if (convertView == null) {
                    convertView = this.a.g.inflate(R.layout.design_navigation_item_separator, parent, false);
                }
                // No break: control falls into default, so the padded view is what gets returned.
                convertView.setPadding(0, item.b(), 0, item.c());
            default:
                view = convertView;
                break;
        }
        return view;
    }

    /**
     * Must be false because isEnabled differs by position.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return a(position).e();
    }

    public void notifyDataSetChanged() {
        // The list is rebuilt before observers are told, so they read the new contents.
        a();
        super.notifyDataSetChanged();
    }

    /**
     * Example: A (group 1, icon), B (group 1, no icon), C (group 2, no icon), D (group 2, icon). A
     * adds nothing extra, and B gets setIcon because the flag is already true. C opens a new
     * group, so an entry goes in at index 2 and the group start becomes 3. D turns the flag on and
     * pads C, giving five entries in all.
     */
    private void a() {
        this.b_3.clear();
        boolean requiresSeparator = false;
        int currentGroupId = -1;
        int currentGroupStart = 0;
        int totalSize = this.a.d.i().size();
        for (int i = 0; i < totalSize; i++) {
            MenuItemImpl item = (MenuItemImpl) this.a.d.i().get(i);
            int groupId;
            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                if (subMenu.hasVisibleItems()) {
                    // No leading entry before the first menu item, so the list never starts with
                    // one.
                    if (i != 0) {
                        this.b_3.add(b.a(this.a.l, 0));
                    }
                    this.b_3.add(b.a(item));
                    boolean submenuHasIcon = false;
                    // The start is taken after the header is added, so padding covers only the
                    // submenu's items.
                    int subMenuStart = this.b_3.size();
                    int subMenuItemCount = subMenu.size();
                    for (int j = 0; j < subMenuItemCount; j++) {
                        MenuItem subMenuItem = subMenu.getItem(j);
                        if (subMenuItem.isVisible()) {
                            if (!submenuHasIcon && subMenuItem.getIcon() != null) {
                                submenuHasIcon = true;
                            }
                            this.b_3.add(b.a((MenuItemImpl) subMenuItem));
                        }
                    }
                    if (submenuHasIcon) {
                        a(subMenuStart, this.b_3.size());
                    }
                }
            } else {
                groupId = item.getGroupId();
                if (groupId != currentGroupId) {
                    // Items with submenus never update currentGroupId, so a group can carry on
                    // across them.
                    currentGroupStart = this.b_3.size();
                    requiresSeparator = item.getIcon() != null;
                    if (i != 0) {
                        // The entry added next sits at the old size, so the group's first real
                        // item comes one place later.
                        currentGroupStart++;
                        this.b_3.add(b.a(this.a.l, this.a.l));
                    }
                } else if (!(requiresSeparator || item.getIcon() == null)) {
                    requiresSeparator = true;
                    a(currentGroupStart, this.b_3.size());
                }
                if (requiresSeparator && item.getIcon() == null) {
                    item.setIcon(17170445);
                }
                this.b_3.add(b.a(item));
                currentGroupId = groupId;
            }
        }
    }

    // Sets a transparent icon on the items in [start, end) that have none.
    private void a(int start, int end) {
        for (int i = start; i < end; i++) {
            MenuItem menuItem = ((b) this.b_3.get(i)).d();
            if (menuItem.getIcon() == null) {
                if (this.c == null) {
                    this.c = new ColorDrawable(17170445);
                }
                menuItem.setIcon(this.c);
            }
        }
    }
}
