/*
 * Gson type token for List<Integer> that also holds a BookManager reference.
 */
package com.book;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class IntListTypeD extends TypeToken<List<Integer>> {
    IntListTypeD(BookManager bookManager) {
        this.manager = bookManager;
    }

    final BookManager manager;
}
