/*
 * Gson TypeToken subclass that captures List<ChapterItem> as a generic type, so Gson can turn a
 * JSON array into that list.
 */
package com.activity.read;

import com.bean.ChapterItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ChapterListTypeToken extends TypeToken<List<ChapterItem>> {
    final CatalogueActivity activity;

    ChapterListTypeToken(CatalogueActivity activity) {
        this.activity = activity;
    }
}
