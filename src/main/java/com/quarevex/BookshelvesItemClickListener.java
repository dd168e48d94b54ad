/*
 * Shelf item clicks reach an empty onItemClick, so the position and id are ignored and the stored
 * fragment is never read.
 */
package com.quarevex;

import android.view.View;
import android.widget.AdapterView;

// shelf item click: does nothing
class BookshelvesItemClickListener implements AdapterView.OnItemClickListener {
    final BookshelvesFragment fragment;

    BookshelvesItemClickListener(BookshelvesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }
}
