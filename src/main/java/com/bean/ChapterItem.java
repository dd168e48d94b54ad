/*
 * Serializable holder of three ints, chapter, index and path, each set by its one constructor.
 */
package com.bean;

import java.io.Serializable;

public class ChapterItem implements Serializable{
    public int chapter = 0;
    public int index = 0;
    public int path = 0;

    public ChapterItem(int chapter, int index, int path) {
        this.chapter = chapter;
        this.index = index;
        this.path = path;
    }
}
