/*
 * Holds one shelf entry as a LitePal entity. LitePal turns each field name into a lower-case
 * column name, so these names are also the column names in BookShelfManager's queries; renaming a
 * field breaks those queries. One account can hold the same book twice, once for each vest value.
 */
package com.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal row for one book on a shelf, keyed by account, book_id and vest (0 = kept on this
 * device before login, 1 = the account's shelf). Field names are the column names that
 * BookShelfManager queries and updates (isEditable is the column "iseditable", isUpdate "isupdate").
 */
public class BookShelf extends DataSupport implements Serializable {
	private String account = "";
	/**
	 * Kept as an int, unlike the long book ids in BookChapter and BookRecord, so a long id must be
	 * narrowed before it is passed to setBook_id.
	 */
	private int book_id = 0;
	private String bookName = "";
	private String bookCover = "";
	private String bookInfo = "";
	private String author = "";
	private String authorCover = "";
	private String category = "";
	private int word_count = 0;
	private boolean isEditable = false;
	/**
	 * select_status and isEditable are not transient, so save() stores this selection state in the
	 * row along with the book data.
	 */
	private int select_status = 0;
	private int chapter = 0;
	private int isUpdate = 0;
	/**
	 * Queries that filter on vest see only rows with the value they ask for, so an entry saved
	 * with the wrong vest drops out of the shelf it belongs to.
	 */
	private int vest = 0;
	private long modifyTime = 0;
	private long lastModifyTime = 0;
	private long updateTime = 0;
	// 书籍作者账号、密钥id、压缩标记、加密策略（打开书籍时使用）
	private String book_account = "";
	/**
	 * The four book_* fields have only setters here; they are saved with the row so the shelf
	 * entry carries what is needed to open the book.
	 */
	private long book_cryptoid = 0;
	private int book_compress = 0;
	private int book_encrypt_policy = 0;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookCover() {
		return bookCover;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public String getBookInfo() {
		return bookInfo;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorCover() {
		return authorCover;
	}

	public String getCategory() {
		return category;
	}

	public int getWord_count() {
		return word_count;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public int getSelect_status() {
		return select_status;
	}

	public void setSelect_status(int select_status) {
		this.select_status = select_status;
	}

	public int getChapter() {
		return chapter;
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getVest() {
		return vest;
	}

	public void setVest(int vest) {
		this.vest = vest;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setBook_account(String book_account) {
		this.book_account = book_account;
	}

	public void setBook_cryptoid(long book_cryptoid) {
		this.book_cryptoid = book_cryptoid;
	}

	public void setBook_compress(int book_compress) {
		this.book_compress = book_compress;
	}

	public void setBook_encrypt_policy(int book_encrypt_policy) {
		this.book_encrypt_policy = book_encrypt_policy;
	}
}
