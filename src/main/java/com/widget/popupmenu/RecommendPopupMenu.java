/*
 * Drop-down popup with three filter rows, inflated from the popup_menu layout at 130dp wide and
 * content height. Clicking a row shows only that row's marker icon and hides the other two. It
 * then passes the matching MENUITEM and its Chinese label (all, micro fiction, long novel) to the
 * single listener registered through setListener. Clicks leave the popup open, and callers place
 * it with showAsDropDownAt.
 */
package com.widget.popupmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenranex.ssswynr.google.R;

public class RecommendPopupMenu extends PopupWindow implements
        android.view.View.OnClickListener {
    private Activity activity;
    private View contentView;
    private View item1View;
    private View item2View;
    private View item3View;

    private ImageView allIcon;
    private ImageView novelIcon;
    private ImageView longIcon;

    private OnMenuItemClickListener listener;

    public enum MENUITEM {
        ITEM1, ITEM2, ITEM3
    }


    /**
     * The activity is kept so that showAsDropDownAt can look up its anchor view by id.
     */
    public RecommendPopupMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_menu, null);
        setContentView(contentView);

        // 设置宽高
        setWidth(dpToPx(activity, 130));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // Because the popup is focusable and has a background drawable, touches outside the window
        // dismiss it.
        setOutsideTouchable(true);

        // 实例化一个ColorDrawable颜色为透明
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        item1View = contentView.findViewById(R.id.ly_item1);
        item2View = contentView.findViewById(R.id.ly_item2);
        item3View = contentView.findViewById(R.id.ly_item3);

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item3View.setOnClickListener(this);

        allIcon = (ImageView) contentView.findViewById(R.id.all_iv);
        novelIcon = (ImageView) contentView.findViewById(R.id.weixiaoshuo_iv);
        longIcon = (ImageView) contentView.findViewById(R.id.changpian_iv);

    }

    /**
     * The anchor id must exist in the activity's current layout. Offsets go through dpToPx: at
     * density 2, 0dp gives 0px and 0.5dp gives (int)(1 + 0.5) = 1px below the anchor.
     */
    public void showAsDropDownAt(int anchorViewId) {
        showAsDropDown(activity.findViewById(anchorViewId),
                dpToPx(activity, 0), dpToPx(activity, 0.5f));
    }

    @Override
    public void onClick(View v) {
        // If v matches none of the three rows, the listener receives a null item and an empty
        // name.
        MENUITEM menuItem = null;
        String name = "";

        if (v == item1View) {
            menuItem = MENUITEM.ITEM1;
            name = "全部";
            allIcon.setVisibility(View.VISIBLE);
            novelIcon.setVisibility(View.GONE);
            longIcon.setVisibility(View.GONE);
        } else if (v == item2View) {
            menuItem = MENUITEM.ITEM2;
            name = "微小说";
            allIcon.setVisibility(View.GONE);
            novelIcon.setVisibility(View.VISIBLE);
            longIcon.setVisibility(View.GONE);
        } else if (v == item3View) {
            menuItem = MENUITEM.ITEM3;
            name = "长篇小说";
            allIcon.setVisibility(View.GONE);
            novelIcon.setVisibility(View.GONE);
            longIcon.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            listener.onMenuItemSelected(menuItem, name);
        }

    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
     * 130dp at density 1.5 gives 195.5, which becomes 195, and at density 2.75 it gives 357.5 +
     * 0.5, which becomes 358.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Only one listener is held: a new call replaces it, and null stops the callbacks.
     */
    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

}
