/*
 * Gson type token for List<Integer> that also holds a BookManager reference.
 */
package com.book;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class IntListTypeA extends TypeToken<List<Integer>> {
    IntListTypeA(BookManager bookManager) {
        this.manager = bookManager;
    }

    final BookManager manager;
}
