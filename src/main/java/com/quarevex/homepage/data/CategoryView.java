/*
 * Serializable description of one home-page category tile. The five-argument constructor sets
 * every field except id, which stays 0.
 */
package com.quarevex.homepage.data;

import java.io.Serializable;

/**
 * 首页分类
 */
public class CategoryView implements Serializable {
    public long id = 0;
    public String cover="";
    public String name="";
    public int requestType = 0;//0：为首页带ID的数据内容, 1:为免费模式, 2:为更多模式
    public int position = 0;

    public int shelves = 0;

    public CategoryView() {

    }

    public CategoryView(String cover, String name, int requestType, int position, int shelves) {
        this.cover=cover;
        this.name = name;
        this.requestType = requestType;
        this.position = position;
        this.shelves = shelves;
    }
}
