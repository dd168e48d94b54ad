/*
 * Pairs a numeric id with its display text; id starts at 0 and name as an empty string.
 */
package com.net;

/**
 * One entry of assets/tips.xml: a result code and the text shown for it.
 */
public class Tip {
	private int id;
	private String name = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
