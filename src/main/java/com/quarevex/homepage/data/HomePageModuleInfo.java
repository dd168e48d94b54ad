/*
 * One item shown inside a home-page module. It holds the fields for book, picture and special
 * items together, and each kind fills only its own subset. It extends LitePal's DataSupport and is
 * Serializable.
 */
package com.quarevex.homepage.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 首页模块信息
 */
public class HomePageModuleInfo extends DataSupport implements Serializable {
    /**
     * Defaults to -1, which special items keep, since their parse path sets no book id.
     */
    public long BookID = -1;
    public String Name = "";
    public String NameHtml = "";
    public String Author = "";
    public String AuthorHtml = "";
    public String Introduction = "";
    /**
     * These fields have no initializer and take Java's defaults: Type, Hot, State, Money and
     * Dmoney are 0, and TimeLimit is false.
     */
    public int Type;
    public String BookCover = "";
    public String Label = "";
    public long UpdateTime = 0;
    public int Chapter = 0;
    public String Guide = "";
    public String ParentLabel = "";
    public int Hot;
    public int State;
    public int Money;
    public int Dmoney;
    public boolean TimeLimit;
    public long ID = 0;
    public long HomeID = 0;
    public long StartTime = 0;
    public long EndTime = 0;
    public String ModuleCover = "";
    public String Content = "";
    public long ShelvesTime = 0;
    public int Shelves = 0;

    public long Order = 0;
    public long Time = 0;
    public int IsNew = 0;
    public String Title = "";
    public int Bookorder = 0;
    public int keywordtype = 0;
    public int totalCount = 0;
    public int nextPage = 0;

    /**
     * ModuleListCallback never sets id or the module name, superscript, cover, type or order here,
     * so those keep their defaults. It does copy the six show flags below from the parent module.
     */
    public int id = -1;
    public String module_name = "";
    public String module_superscript = "";
    public String module_cover = "";
    public int module_type = -1;

    public int module_order = -1;//模块排序
    public int module_show_label = -1;//是否显示标签
    public int module_show_new = -1;//是否显示新品
    public int module_show_price = -1;//是否显示价格
    public int module_show_discount = -1;//是否显示折扣
    public int module_show_hot = -1;//是否显示热度
    public int module_show_time = -1;//是否显示更新时间
}
