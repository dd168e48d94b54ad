/*
 * Search result record persisted through LitePal that pairs a keyword and its HTML form with a
 * keyword type and a book ID.
 */
package com.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SearchResultBean extends DataSupport implements Serializable {
    public String keyword = "";
    public String keywordHtml = "";
    public int keywordtype = 0;
    public long bookId = 0;
}
