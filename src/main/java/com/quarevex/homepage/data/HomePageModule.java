/*
 * One home-page module: its settings, the child items parsed for it, and an optional row adapter.
 * It extends LitePal's DataSupport and is Serializable. Numeric settings default to -1 until a
 * response sets them.
 */
package com.quarevex.homepage.data;

import com.adapter.newpage.HomePageListViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 首页模块信息
 */
public class HomePageModule extends DataSupport implements Serializable {
    public int id = -1;
    public String module_name = "";
    public String module_superscript = "";
    public String module_cover = "";
    public int module_type = -1;
    public int module_order = -1;
    public int module_show_label = -1;
    public int module_show_new = -1;
    public int module_show_price = -1;
    public int module_show_discount = -1;
    public int module_show_hot = -1;
    public int module_show_time = -1;
    /**
     * Starts empty and is never null, so callers can append children right away.
     */
    public ArrayList<HomePageModuleInfo> arraylist = new ArrayList<>();
    /**
     * Stays null unless a book list is parsed for the module.
     */
    public HomePageListViewAdapter adapter = null;
}
