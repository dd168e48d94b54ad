/*
 * Serializable read state: an int current plus three Gson JsonArray fields, path, read_flag and
 * chapterfirst, each set by the constructor.
 */
package com.bean;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class ReadRecord implements Serializable{
    public int current = 0;
    public JsonArray path = null;
    public JsonArray read_flag = null;
    public JsonArray chapterfirst = null;

    public ReadRecord(int current, JsonArray path, JsonArray read_flag, JsonArray chapterfirst) {
        this.current = current;
        this.path = path;
        this.read_flag = read_flag;
        this.chapterfirst = chapterfirst;
    }
}
