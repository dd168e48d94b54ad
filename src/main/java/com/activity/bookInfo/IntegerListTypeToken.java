/*
 * Gson type token that captures the List<Integer> type at runtime, so JSON arrays can be parsed
 * into integer lists.
 */
package com.activity.bookInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class IntegerListTypeToken extends TypeToken<List<Integer>> {
    final PreReadStoryActivity activity;

    IntegerListTypeToken(PreReadStoryActivity activity) {
        this.activity = activity;
    }
}
