/*
 * Copies the tapped tag's text into the search field and switches the screen from the tag
 * container to the input state.
 */
package com.activity.newpage;

import android.view.View;
import android.widget.TextView;

class KeywordClickListener implements View.OnClickListener {
    final SearchActivity activity;
    final TextView keywordView;

    KeywordClickListener(SearchActivity activity, TextView keywordView) {
        this.activity = activity;
        this.keywordView = keywordView;
    }

    @Override
    public void onClick(View v) {
        activity.searchContainer.setVisibility(View.GONE);
        activity.leftIconView.setVisibility(View.VISIBLE);
        activity.inputEditText.setText(keywordView.getText());
        // The cursor moves to the end of the new text so that typing continues after it.
        activity.inputEditText.setSelection(activity.inputEditText.getText().toString().length());
    }
}
