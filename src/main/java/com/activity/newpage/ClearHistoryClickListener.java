/*
 * Clears stored search history and reloads the history view in the search screen.
 */
package com.activity.newpage;

import android.view.View;

import com.db.SearchHitoryManager;

class ClearHistoryClickListener implements View.OnClickListener {
    final SearchActivity activity;

    ClearHistoryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            SearchHitoryManager.getInstance().clearHistory();
            // If clearHistory throws, the reload is skipped and the error is only logged.
            activity.loadHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
