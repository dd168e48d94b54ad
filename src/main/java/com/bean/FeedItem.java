/*
 * Plain record holding an ID, content text, a time and an image URL.
 */
package com.bean;

public class FeedItem {
    public long id = 0;
    public String content = "";
    public long time = 0;
    public String imageUrl = "";
}
