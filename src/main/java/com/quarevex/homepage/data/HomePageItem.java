/*
 * Mutable record of one book item, with a copy operation. clone delegates to copy, which takes
 * Object's shallow clone and then replaces both arrays with fresh element-by-element copies. After
 * a copy, editing selects or selectsOptionName in one object leaves the other alone, while
 * primitives are duplicated and strings are shared. toString prints a subset of the fields for
 * logging.
 */
package com.quarevex.homepage.data;

import java.util.Arrays;

/**
 * 书籍条目信息
 */
public class HomePageItem implements Cloneable {
    public int index = 0;
    public int chapter = 0;
    public int itemType = 0;
    public String context = "";
    public int actionType = 0;
    public int next = 0;

    public int mContinue = 0;
    public int jump = 0;
    /**
     * Both arrays default to null, and copy keeps null as null instead of making an empty array.
     */
    public int[] selects = null;
    public String[] selectsOptionName = null;
    public long delay = 0;
    public int showState = 0;

    public boolean bAction = false;
    /**
     * Defaults to -1, as does chapterIndex, so that "no option" and "no chapter" differ from index
     * 0.
     */
    public int option = -1;
    public boolean isClentItem = false;
    public int chapterIndex = -1;
    public String chapterName = "";
    public boolean isShowChapter = false;
    public boolean itemSelectState = false;
    public int extraState = 0;
    public String  extraText = "";
    public boolean hasExtra = false;
    public boolean isDone = false;
    public long timestamp = 0;
    public boolean isSelected = false;

    @Override
    public Object clone() {
        // Returns copy's result, which is null only if the shallow clone fails.
        HomePageItem copy = this.copy();
        return copy;
    }

    @Override
    public String toString() {

        // The label reads "BookItem", and the fields after itemSelectState (extraState through
        // isSelected) are not printed.
        return "BookItem{" +
                "index=" + index +
                ", chapter=" + chapter +
                ", item_type=" + itemType +
                ", context='" + context + '\'' +
                ", action_type=" + actionType +
                ", next=" + next +
                ", mcontinue=" + mContinue +
                ", jump=" + jump +
                ", selects=" + Arrays.toString(selects) +
                ", selects_option_name=" + Arrays.toString(selectsOptionName) +
                ", delay=" + delay +
                ", show_state=" + showState +
                ", b_action=" + bAction +
                ", option=" + option +
                ", isclentitem=" + isClentItem +
                ", chapterIndex=" + chapterIndex +
                ", chapterName='" + chapterName + '\'' +
                ", isShowChapter=" + isShowChapter +
                ", itemSelectState=" + itemSelectState +
                '}';
    }

    public HomePageItem copy() {
        HomePageItem copy = null;
        try {
            // The class implements Cloneable, so Object.clone copies every field here but shares
            // the array references until they are replaced below.
            copy = (HomePageItem) super.clone();
            //处理子项
            if (copy.selects != null) {
                // For example, selects {3, 5} becomes a new array {3, 5}, so writing
                // copy.selects[0] = 7 leaves the original at 3.
                int[] mList = new int[copy.selects.length];
                for (int i = 0; i < mList.length; i++) {
                    mList[i] = copy.selects[i];
                }
                copy.selects = mList;
            }
            if (copy.selectsOptionName != null) {
                // Only the array is new. Its String elements are the same immutable objects.
                String[] mList = new String[copy.selectsOptionName.length];
                for (int i = 0; i < mList.length; i++) {
                    mList[i] = copy.selectsOptionName[i];
                }
                copy.selectsOptionName = mList;
            }
            //处理子项结束
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }
}
