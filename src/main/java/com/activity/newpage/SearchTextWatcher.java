/*
 * Switches SearchActivity between its idle view and its suggestion view as the query text changes,
 * and starts a fuzzy search for each non-empty value.
 */
package com.activity.newpage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, as after deleting the last character, shows only searchBarRoot;
        // moduleListView is hidden in both branches.
        if (TextUtils.isEmpty(s)) {
            activity.searchBarRoot.setVisibility(View.VISIBLE);
            activity.cleanHistoryLayout.setVisibility(View.GONE);
            activity.resultListView.setVisibility(View.GONE);
            activity.moduleListView.setVisibility(View.GONE);
        } else {
            activity.cleanHistoryLayout.setVisibility(View.VISIBLE);
            activity.searchBarRoot.setVisibility(View.GONE);
            activity.resultListView.setVisibility(View.VISIBLE);
            activity.moduleListView.setVisibility(View.GONE);
            // loadFuzzySearch runs on every change, so typing "abc" one letter at a time issues
            // three searches, for "a", "ab" and "abc".
            activity.loadFuzzySearch(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
