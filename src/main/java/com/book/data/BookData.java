/*
 * Holds one book's header values plus its items, actions and chapters, each in a map with integer
 * keys. startIndex starts at -1, and all maps start empty.
 */
package com.book.data;

import java.util.HashMap;
import java.util.Map;

public class BookData {

	public long bookId = 0;
	public String title = ""; 
	public String author = "";
	public int startIndex = -1;
	public boolean isComplete = false;
	public int version = 0;
	public int chapterCount = 0;
	// items的count和currentindex属性
	public int itemCount = 0;
	public int currentIndex = 0;
	
	public Map<Integer, Item> items = new HashMap<Integer, Item>();
	public Map<Integer,Action> actions = new HashMap<Integer, Action>();
	public Map<Integer,Chapter> chapters = new HashMap<Integer, Chapter>();
	
	public String extra = "";
	
}
