/*
 * Key listener that never consumes a key: onKey returns false on every call, leaving each event to
 * later handlers.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class ViewKeyNoopListener2 implements View.OnKeyListener {
    final ReadStoryActivity activity;

    ViewKeyNoopListener2(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {


        return false;
    }
}
