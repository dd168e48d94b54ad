/*
 * Click listener whose only action is MyFragment.logout(), so any view it is attached to triggers
 * logout; the clicked view itself is ignored.
 */
package com.quarevex;

import android.view.View;

/** 退出登录按钮的点击事件 */
class RefreshClickListener implements View.OnClickListener {
    /** 外部类 */
    final MyFragment fragment;

    /** 构造器 */
    RefreshClickListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.logout();
    }
}
