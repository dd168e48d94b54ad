/*
 * Click listener whose onClick does nothing, so a view given it becomes clickable but clicks have
 * no effect.
 */
package com.quarevex;

import android.view.View;

/** "没有反应"的点击事件 */
class NoOpClickListener implements View.OnClickListener {
    /** 外部类 */
    final MyFragment fragment;

    /** 构造器 */
    NoOpClickListener(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 啥都不做
    }
}
