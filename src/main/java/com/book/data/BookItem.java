/*
 * Mutable state of one displayed story entry, combining item content, action routing fields,
 * chapter heading data and display flags. Cloning goes through deepCopy, which copies the two
 * option arrays so that a clone can change them without affecting the original. Every other field
 * is copied as-is by Object.clone.
 */
package com.book.data;

import java.util.Arrays;

public class BookItem implements Cloneable{
    public int index = 0;
    public int chapter = 0;
    
    public int item_type = 0;
    public String context = "";
    // 扩展信息（等待剧情的json）
    public String extend = "";
    
    public int action_type = 0;
    public int next = 0;
    public int mcontinue = 0;
    public int jump = 0;
    public int[] selects = null;
    public String[] selects_option_name = null;
    
    public long delay = 0;
    public int show_state = 0;
    
	public boolean b_action = false;
	public int option = -1;
	
	public boolean isclentitem = false;
	public int chapterIndex = -1;
	public String chapterName = "";
	public boolean isShowChapter = false;
	
	public boolean itemSelectState = false;
	// 读记录时恢复出来的剧情（直接展示）
	public boolean restored = false;
	// 选项或结尾剧情，等待玩家操作
	public boolean awaitingInput = false;
	// 选项的层数
	public int stackIndex = 0;
	// 无计时的等待剧情已展示过等待文字
	public boolean waitTextShown = false;
	public int pageIndex = 0;
	public String imageUrl = "";
    public boolean isLocked = false;
    public boolean isRead = false;
    public long timestamp = 0;
    public boolean isVisible = false;
    
    /**
     * The class implements Cloneable, so super.clone succeeds and this returns a separate copy.
     */
    @Override
    public Object clone(){
        return deepCopy();
    }
    
	/**
	 * Leaves out extend and every field from restored onward, so log output does not show them.
	 */
	@Override
	public String toString() {
		return "BookItem{" +
				"index=" + index +
				", chapter=" + chapter +
				", item_type=" + item_type +
				", context='" + context + '\'' +
				", action_type=" + action_type +
				", next=" + next +
				", mcontinue=" + mcontinue +
				", jump=" + jump +
				", selects=" + Arrays.toString(selects) +
				", selects_option_name=" + Arrays.toString(selects_option_name) +
				", delay=" + delay +
				", show_state=" + show_state +
				", b_action=" + b_action +
				", option=" + option +
				", isclentitem=" + isclentitem +
				", chapterIndex=" + chapterIndex +
				", chapterName='" + chapterName + '\'' +
				", isShowChapter=" + isShowChapter +
				", itemSelectState=" + itemSelectState +
				'}';
	}
	
	//深度克隆
	public BookItem deepCopy(){
	    BookItem item = null;
	    
	    try{
	    	// Makes a shallow field copy first; the array fields still point at the original's
	    	// arrays until they are replaced below.
	    	item = (BookItem)super.clone();
	    	
	    	int[] old_array = item.selects;
	    	if(null != old_array){
	    		// An element-by-element copy gives the clone its own selects array, with the same
	    		// length and values.
	    		int[] new_array = new int[old_array.length];
	    		for(int i=0; i<new_array.length; ++i){
	    			new_array[i] = old_array[i];
	    		}
	    		item.selects = new_array;
	    	}
	    	
	    	String[] select_names = item.selects_option_name;
	    	if(null != select_names){
	    		// Only the array is new; the same String objects are shared, and Strings cannot be
	    		// changed.
	    		String[] new_names = new String[select_names.length];
	    		for(int i=0; i<new_names.length; ++i){
	    			new_names[i] = select_names[i];
	    		}
	    		item.selects_option_name = new_names;
	    	}
	    	
	    }catch(CloneNotSupportedException e){
	        e.printStackTrace();
	    }
	    return item;
	}
	
}
