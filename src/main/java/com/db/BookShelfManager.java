/*
 * Keeps a per-account bookshelf in the LitePal BookShelf table, where each row is identified by
 * account, book_id and a vest value. syncLocalShelf moves vest 0 rows onto an account and sets
 * their vest to 1. Callers add or merge rows with addBook, saveBook and saveIfAbsent, and read
 * them sorted by modifyTime. They prune rows with removeAbsentBooks, removeBook, clearAccount and
 * removeLocalBook. touchBook and saveBook copy the stored modifyTime into lastModifyTime before
 * writing a new one, so the two columns move together; all state lives in the database and the
 * singleton holds none.
 */
package com.db;

import android.content.ContentValues;

import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BookShelfManager {
	/**
	 * Created lazily on the first getInstance call; it carries no fields of its own.
	 */
	private static BookShelfManager instance = null;

	public static BookShelfManager getInstance() {
		if (instance == null) {
			instance = new BookShelfManager();
		}
		return instance;
	}

	/**
	 * Returns the account's rows for one vest, oldest modifyTime first; vest is appended to ""
	 * because LitePal's where binds its arguments as strings.
	 */
	public List<BookShelf> findShelfAsc(String accName, int vest) {
		List<BookShelf> tempList = DataSupport.where("account = ? and vest = ?", accName, vest + "").order("modifyTime asc")
				.find(BookShelf.class);
		return tempList;
	}

	/**
	 * Same filter as findShelfAsc, but newest modifyTime first.
	 */
	public List<BookShelf> findShelfDesc(String account, int vest) {
		List<BookShelf> tempList = DataSupport.where("account = ? and vest = ?", account, vest + "").order("modifyTime desc")
				.find(BookShelf.class);
		return tempList;
	}

	// 登录账号成功后，如果有此类型的书籍
	public void syncLocalShelf(String accName) {
		// Each vest 0 row is handled in one of two ways. If the account already holds that book id
		// under any vest, the vest 0 copies are deleted; otherwise the row is rewritten to the
		// account with vest 1 and a fresh modifyTime. Example: vest 0 rows for books 7 and 9, with
		// the account already holding 7, leave 7's vest 0 row deleted and 9's row as the account's
		// vest 1 entry.
		List<BookShelf> tempShelfList = DataSupport.where("vest = ?", "0").find(BookShelf.class);
		if (tempShelfList != null && tempShelfList.size() > 0) {
			for (int i = 0; i < tempShelfList.size(); i++) {
				List<BookShelf> shelfs = DataSupport.where("account = ? and book_id = ?", accName,
						tempShelfList.get(i).getBook_id() + "").find(BookShelf.class);
				if (shelfs.size() > 0) {
					for (int j = 0; j < shelfs.size(); j++) {
						// Every matched row has the same book id, so each pass deletes the same
						// vest 0 rows; the first pass removes them all.
						removeLocalBook("0", shelfs.get(j).getBook_id() + "");
					}
				} else {
					ContentValues value_book = new ContentValues();
					value_book.put("vest", "1");
					value_book.put("account", accName);
					value_book.put("modifyTime", DateUtils.now());
					// Filtering on vest 0 as well as book id rewrites only the unowned copy and
					// leaves rows of other accounts alone.
					DataSupport.updateAll(BookShelf.class, value_book, "vest = ? and book_id = ?", "0",
							tempShelfList.get(i).getBook_id() + "");
				}
			}
		}
	}
	
	/**
	 * Copies just the isupdate flag from the given shelf onto the rows with that account and book
	 * id, whatever their vest.
	 */
	public void updateIsUpdate(String account,BookShelf tempBookShelf){
		ContentValues value_book=new ContentValues();
		value_book.put("isupdate", tempBookShelf.getIsUpdate());
		DataSupport.updateAll(BookShelf.class, value_book,
				"account = ? and book_id = ?", account,tempBookShelf.getBook_id()+"");
	}

	public void addBook(String accountName, int book_id, String bookName, String bookCover, int vest,
			String book_account, long book_cryptoid, int book_compress, int chapter) {
		// Inserts only when no row matches all of account, book_id and vest, so an account can
		// hold a book once per vest. A new row starts with isupdate 0, modifyTime now and
		// lastModifyTime 0; saveThrows raises on failure instead of returning false.
		List<BookShelf> tempShelfList = DataSupport.where("account = ? and book_id = ? and vest = ?", accountName, book_id + "", vest + "")
				.find(BookShelf.class);
		if (tempShelfList == null || tempShelfList.size() <= 0) {
			BookShelf tempShelf = new BookShelf();
			tempShelf.setAccount(accountName);
			tempShelf.setBook_id(book_id);
			tempShelf.setBookName(bookName);
			tempShelf.setBookCover(bookCover);
			tempShelf.setBook_account(book_account);
			tempShelf.setBook_cryptoid(book_cryptoid);
			tempShelf.setBook_compress(book_compress);
			tempShelf.setChapter(chapter);
			tempShelf.setIsUpdate(0);
			tempShelf.setVest(vest);
			tempShelf.setModifyTime(DateUtils.now());
			tempShelf.setLastModifyTime(0);
			tempShelf.saveThrows();
		}
	}

	// 判断书籍是否在该账号的书架上
	public boolean isOnShelf(String account, int book_id, int vipFlag) {
		// vipFlag is compared against the vest column.
		boolean exist = false;
		List<BookShelf> tempShelfList = DataSupport.where("account = ? and book_id = ? and vest = ?", account,
				book_id + "", vipFlag + "").find(BookShelf.class);
		if (tempShelfList != null && tempShelfList.size() > 0) {
			exist = true;
		}
		return exist;
	}

	public boolean hasOnShelf(String account, int book_id, int vipFlag) {
		// Same three-column match as isOnShelf, reporting whether the result is non-empty.
		List<BookShelf> tempShelfList = DataSupport.where("account = ? and book_id = ? and vest = ?", account,
				book_id + "", vipFlag + "").find(BookShelf.class);
		return tempShelfList.size() > 0;
	}

	public boolean existsForAnyAccount(int book_id, int vest) {
		// Ignores the account: true if any account holds this book under the given vest.
		List<BookShelf> shelfs = DataSupport.where("book_id = ? and vest = ?", book_id + "", vest + "").find(BookShelf.class);
		return shelfs.size() > 0;
	}

	public void saveBook(String account, BookShelf shelf) {
		// Matches by account and book id only, so a stored row of any vest is merged.
		List<BookShelf> bookshelfs = DataSupport.where("account = ? and book_id = ?", account, shelf.getBook_id() + "")
				.find(BookShelf.class);
		if (bookshelfs != null && bookshelfs.size() > 0) {
			ContentValues value_book=new ContentValues();
			// The stored account column is taken from shelf.getAccount(), while the row is matched
			// with the account parameter.
			value_book.put("account", shelf.getAccount());
			value_book.put("book_id", shelf.getBook_id());
			value_book.put("bookCover", shelf.getBookCover());
			value_book.put("bookName", shelf.getBookName());
			value_book.put("bookInfo", shelf.getBookInfo());
			value_book.put("author", shelf.getAuthor());
			value_book.put("authorCover", shelf.getAuthorCover());
			value_book.put("category", shelf.getCategory());
			value_book.put("word_count", shelf.getWord_count());
			value_book.put("iseditable", shelf.isEditable());
			value_book.put("select_status",shelf.getSelect_status());

			value_book.put("account", shelf.getAccount());
			value_book.put("modifyTime", shelf.getModifyTime());
			// lastModifyTime gets the stored row's previous modifyTime, so after the update it
			// holds the time before this save.
			value_book.put("lastModifyTime", bookshelfs.get(0).getModifyTime());
			value_book.put("updateTime", shelf.getUpdateTime());
			value_book.put("chapter", shelf.getChapter());
			// isupdate stays set once nonzero. While it is 0 it becomes 1 only when the incoming
			// chapter count exceeds the stored one: stored 10 and incoming 12 gives 1, incoming 10
			// gives 0.
			if (bookshelfs.get(0).getIsUpdate() == 0) {
				if (shelf.getChapter() > bookshelfs.get(0).getChapter()) {
					value_book.put("isupdate", 1);
				} else {
					value_book.put("isupdate", 0);
				}
			} else {
				value_book.put("isupdate", bookshelfs.get(0).getIsUpdate());
			}
			DataSupport.updateAll(BookShelf.class, value_book,
					"account = ? and book_id = ?", account, shelf.getBook_id() + "");
		} else {
			// A newly inserted row always starts with isupdate 0.
			shelf.setIsUpdate(0);
			shelf.saveThrows();
		}
	}

	/**
	 * Deletes the account's rows whose book id is absent from serverBooks, but only when there are
	 * more local rows than server entries; a null or empty serverBooks deletes nothing. Example: 5
	 * local rows and 3 server ids matching 3 of them removes 2; 3 local and 3 server with
	 * different ids removes none, because the counts are equal.
	 */
	public void removeAbsentBooks(String account, List<BookShelf> serverBooks) {
		List<BookShelf> localBooks = DataSupport.where("account = ?", account).find(BookShelf.class);
		if (serverBooks != null && serverBooks.size() > 0) {
			if (localBooks.size() > serverBooks.size()) {
				List<BookShelf> removeBooks = new ArrayList<BookShelf>();
				for (int i = 0; i < localBooks.size(); i++) {
					boolean exist = false;
					for (int j = 0; j < serverBooks.size(); j++) {
						if (localBooks.get(i).getBook_id() == serverBooks.get(j).getBook_id()) {
							exist = true;
						}
					}
					if (exist == false) {
						removeBooks.add(localBooks.get(i));
					}
				}
				if (removeBooks != null && removeBooks.size() > 0) {
					for (int i = 0; i < removeBooks.size(); i++) {
						// removeBook matches account and book id, so every vest copy of that book
						// for the account is deleted.
						removeBook(account, removeBooks.get(i));
					}
				}
			} else if (localBooks.size() <= serverBooks.size()) {
				return;
			}
		}
	}

	/**
	 * Returns 1 after saving the given shelf when the query, which pairs its book id with an empty
	 * account value, finds no row; otherwise returns 0 and writes nothing.
	 */
	public int saveIfAbsent(BookShelf tempShelf) {
		int code = 0;
		List<BookShelf> tempShelfList = DataSupport
				.where("book_id = ? and account = ?", tempShelf.getBook_id() + "", "").find(BookShelf.class);
		if (tempShelfList == null || tempShelfList.size() <= 0) {
			tempShelf.saveThrows();
			code = 1;
		} else {
			code = 0;
		}
		return code;
	}

	public void touchBook(String account, int book_id, int vipFlag) {
		// The lookup includes vest, but the update below matches only account and book id, so
		// every vest copy of the book gets the new times.
		List<BookShelf> tempShelfList = DataSupport.where("account = ? and book_id = ? and vest = ?", account, book_id + "", vipFlag + "")
				.find(BookShelf.class);
		if (tempShelfList != null && tempShelfList.size() > 0) {
			ContentValues value_book=new ContentValues();
			value_book.put("modifyTime", DateUtils.now());
			// lastModifyTime takes the first match's current modifyTime before it is overwritten.
			long tempLastModifyTime = tempShelfList.get(0).getModifyTime();
			value_book.put("lastModifyTime", tempLastModifyTime);
			DataSupport.updateAll(BookShelf.class, value_book,
					"account = ? and book_id = ?", account, book_id + "");
		}
	}

	public void removeBook(String account, BookShelf book) {
		DataSupport.deleteAll(BookShelf.class, "account = ? and book_id = ?", account,
				book.getBook_id() + "");
	}

	public void clearAccount(String account) {
		// Removes the account's rows under every vest.
		DataSupport.deleteAll(BookShelf.class, "account = ?", account);
	}
	
	public void removeLocalBook(String vest, String book_id){
		// Matches vest and book id across all accounts; syncLocalShelf calls it with vest "0".
		DataSupport.deleteAll(BookShelf.class, "vest = ? and book_id = ?", vest, book_id);
	}
}
