/*
 * Click listener that keeps a SearchActivity reference but does nothing when clicked.
 */
package com.activity.newpage;

import android.view.View;

class SearchNoOpClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchNoOpClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
