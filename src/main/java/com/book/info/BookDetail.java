/*
 * Holds a book's full metadata as public fields: author, listing text, counters, review status,
 * encryption and compression data, music, and the content both as raw bytes and as a string. None
 * of the fields is initialized, so object references start null and numbers start at zero.
 */
package com.book.info;

import java.util.Arrays;

public class BookDetail {

	// 作者账号
	public String authorAccount;
	// 作者昵称
	public String authorNickName;
	// 作者头像
	public String authorCover;
	// 书籍id
	public long bookId;
	// 书籍名称
	public String bookName;
	// 书籍类型
	public byte bookType;
	// 书籍状态
	public byte bookState;
	// 书籍封面地址
	public String bookCover;
	// 书籍描述
	public String bookDesc;
	// 书籍标签
	public String bookLabel;
	// 书籍风格
	public String bookStyle;
	// 书籍大小
	public int bookSize;         
	// 书籍发布版本号
	public int bookVersion;
	// 书籍是否发布
	public byte bookPublish;
	// 热度
	public int bookHot;
	// 分享数
	public int bookShare;
	// 点赞数
	public int bookLove; 
	// 评论数
	public int bookReply;
	// 章节数
	public int bookChapterNum;
	// 审核状态
	public byte bookReviewState;
	// 审核章节顺序
	public int bookReviewChapter;
	// 审核书籍版本号
	public int bookReviewVersion;
	// 更新时间戳
	public long bookUpdateTime;
	// 书籍加密ID
	public long encryptId;
	// 书籍加密密钥
	public String encryptKey;
	// 书籍压缩标志
	public byte compressFlag;
	
	// 相关音频
	public String music;
	// 书籍内容
	public byte[] contentBytes;
	
	/**
	 * String form of the content, kept separate from contentBytes; no code here keeps the two
	 * consistent.
	 */
	public String content;
	public byte isShare;

	/**
	 * Labels each field with a snake_case name, shortens the encryption fields to eid, ekey and
	 * ecompress, and prints contentBytes element by element, so the output grows with the content
	 * size.
	 */
	@Override
	public String toString() {
		return "BookDetail{" +
				"book_author_account='" + authorAccount + '\'' +
				", book_author_nickName='" + authorNickName + '\'' +
				", book_author_cover='" + authorCover + '\'' +
				", book_id=" + bookId +
				", book_name='" + bookName + '\'' +
				", book_type=" + bookType +
				", book_state=" + bookState +
				", book_cover='" + bookCover + '\'' +
				", book_desc='" + bookDesc + '\'' + 
				", book_label='" + bookLabel + '\'' +
				", book_style='" + bookStyle + '\'' +
				", book_size=" + bookSize +
				", book_version=" + bookVersion +
				", book_publish=" + bookPublish +
				", book_hot=" + bookHot +
				", book_share=" + bookShare +
				", book_love=" + bookLove +
				", book_reply=" + bookReply +
				", book_chapterNum=" + bookChapterNum +
				", book_review_state=" + bookReviewState +
				", book_review_chapter=" + bookReviewChapter +
				", book_review_version=" + bookReviewVersion +
				", book_updateTime=" + bookUpdateTime +
				", eid=" + encryptId + 
				", ekey='" + encryptKey + '\'' +
				", ecompress=" + compressFlag + 
				", music='" + music + '\'' +
				", book_content_byte=" + Arrays.toString(contentBytes) +
				", book_content='" + content + '\'' +
				", IsShare='" + isShare + '\'' +
				'}';
	}
	
}
