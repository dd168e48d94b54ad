/*
 * Plain record of one item's chapter, type, text and extend; toString prints all five fields.
 */
package com.book.data;

public class Item {
	
	public int index;
	public int chapter;
	public int type;
	public String context;
	public String extend;
	
	@Override
	public String toString() {
		return "Item [index=" + index + ", chapter=" + chapter + ", type="
				+ type + ", context=" + context + ", extend=" + extend + "]";
	}
	
}
