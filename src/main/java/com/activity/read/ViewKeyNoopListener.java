/*
 * Key listener that returns false for every key, so nothing is consumed and each event reaches
 * default handling.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class ViewKeyNoopListener implements View.OnKeyListener {
    final ReadStoryActivity activity;

    ViewKeyNoopListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {


        return false;
    }
}
