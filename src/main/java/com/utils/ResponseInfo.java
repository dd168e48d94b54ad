/*
 * Holds an upload reply as read from JSON; only errcode is public, and fid and size are read
 * through getters.
 */
package com.utils;

/**
 * 图片上传的回复：errcode 为 "0" 且 size 大于 0 表示成功，fid 是保存的文件ID，
 * 例如 {"errcode":"0","fid":"3,01637037d6","size":2048}。
 */
public class ResponseInfo {
    public String errcode;
    private String fid;
    private long size;

    public String getFid() {
        return fid;
    }

    public long getSize() {
        return size;
    }
}
