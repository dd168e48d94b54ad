/*
 * Plain holder for one image's path, name, size and thumbnail path, with getters and setters and
 * no checks; the strings stay null and size stays 0 until set.
 */
package com.widget.pickphoto;

public class ImageBean {

    private String path;
    private String name;
    private int size;
    private String thumbnailPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

}
