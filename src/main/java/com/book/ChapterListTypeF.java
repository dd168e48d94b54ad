/*
 * Gson type token for List<ChapterItem>, which also keeps a reference to its BookManager.
 */
package com.book;

import com.bean.ChapterItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ChapterListTypeF extends TypeToken<List<ChapterItem>> {
    ChapterListTypeF(BookManager bookManager) {
        this.manager = bookManager;
    }

    final BookManager manager;
}
