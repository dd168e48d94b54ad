/*
 * On any focus change of the search field, hides the tag container and shows the left icon;
 * hasFocus is ignored, so losing focus does the same.
 */
package com.activity.newpage;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchActivity activity;

    SearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.searchContainer.setVisibility(View.GONE);
        activity.leftIconView.setVisibility(View.VISIBLE);
    }
}
