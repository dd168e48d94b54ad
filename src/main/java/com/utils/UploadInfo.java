/*
 * Holds the assign reply as read from JSON, with read-only access to the file id and the upload
 * address.
 */
package com.utils;

/**
 * 图片服务器 /dir/assign 的回复：分配的文件ID与上传地址（host:port），
 * 例如 {"fid":"3,01637037d6","publicUrl":"127.0.0.1:8080"}。
 */
public class UploadInfo {
    private String fid;
    private String publicUrl;

    public String getFid() {
        return fid;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    @Override
    public String toString() {
        return "UploadInfo{fid=" + fid + ", publicUrl=" + publicUrl + "}";
    }
}
