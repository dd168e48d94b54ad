/*
 * Holds one catalogue chapter as a LitePal entity. LitePal maps each field to a column, so
 * renaming a field changes the table and breaks queries such as "bookID = ?". Java serialization
 * skips bookItem, so a deserialized chapter always has bookItem null.
 */
package com.db;

import com.bean.Book;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal row for one chapter of a book's catalogue (reply 8529): number, name, words, price,
 * discount multiplier, sale period, update time and the bought flag. choose, chapterType,
 * readState, bookindex, bookReview and bookItem are screen state of the catalogue and works lists;
 * bookItem is transient so it is never stored.
 */
public class BookChapter extends DataSupport implements Serializable {
	private long bookID = 0;
	private long chapter = 0;
	private String chapterName = "";
	private long words = 0;
	private long price = 0;
	// 折扣，价格乘以该值（0表示无折扣）；应答8529中为8字节double
	private float discount = 0;
	private long fromTime = 0;
	private long toTime = 0;
	private long updateTime = 0;
	private byte isBuy = 0;
	/**
	 * choose, chapterType, readState, bookindex and bookReview are not transient, so save() writes
	 * this screen state as columns along with the chapter data.
	 */
	private boolean choose = false;
	private int chapterType = 0;
	private int readState = 0;
	private int bookindex = 0;
	private byte bookReview = 0;
	private transient Book bookItem = null;

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}

	public long getChapter() {
		return chapter;
	}

	public void setChapter(long chapter) {
		this.chapter = chapter;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public long getWords() {
		return words;
	}

	public void setWords(long words) {
		this.words = words;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setFromTime(long fromTime) {
		this.fromTime = fromTime;
	}

	public void setToTime(long toTime) {
		this.toTime = toTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public byte getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(byte isBuy) {
		this.isBuy = isBuy;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public void setChapterType(int chapterType) {
		this.chapterType = chapterType;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public int getBookindex() {
		return bookindex;
	}

	public void setBookindex(int bookindex) {
		this.bookindex = bookindex;
	}

	public byte getBookReview() {
		return bookReview;
	}

	public void setBookReview(byte bookReview) {
		this.bookReview = bookReview;
	}

	public Book getBookItem() {
		return bookItem;
	}

	public void setBookItem(Book bookItem) {
		this.bookItem = bookItem;
	}
}
