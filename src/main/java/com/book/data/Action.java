/*
 * Plain data record for one action entry, with an int array of select targets; toString prints
 * every field.
 */
package com.book.data;

import java.util.Arrays;

public class Action {

	public int index;
	public int type;
	public int next;
	public int mcontinue;
	public int jump;
	public int [] selects;

	@Override
	public String toString() {
		return "Action [index=" + index + ", type=" + type + ", next=" + next
				+ ", mcontinue=" + mcontinue + ", jump=" + jump + ", selects="
				+ Arrays.toString(selects) + "]";
	}
	
}
