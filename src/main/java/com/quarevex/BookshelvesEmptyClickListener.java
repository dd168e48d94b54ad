/*
 * Keeps a fragment reference but has an empty onClick body, so clicks are consumed without
 * changing any state.
 */
package com.quarevex;

import android.view.View;

// click listener that does nothing
class BookshelvesEmptyClickListener implements View.OnClickListener {
    final BookshelvesFragment fragment;

    BookshelvesEmptyClickListener(BookshelvesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

    }
}
