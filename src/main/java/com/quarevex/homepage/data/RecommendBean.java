/*
 * One comment, with its nested replies and what is needed to display them. A comment owns a list
 * of reply beans of the same type, an adapter for showing them, and an optional Spanned form of
 * its text. toString renders the scalar fields for logging.
 */
package com.quarevex.homepage.data;

import android.text.Spanned;

import com.adapter.newpage.CommentReplyAdapter;

import java.util.ArrayList;

/**
 * 评论
 */
public class RecommendBean implements Cloneable {
    public int page = 0;
    public int replyCount = 0;

    public long replyId = 0;

    public int id = 0;
    public long bookId = 0;//书籍ID
    public String account = "";
    public String nickName = "";//昵称
    public String cover = "";
    public String replyAccount = "";
    public String replyNickName = "";//昵称
    /**
     * Defaults to null while the other text fields default to "", so callers must check for null
     * before using it.
     */
    public String replyCover = null;
    public String context = "";
    public String md5 = "";
    /**
     * The creation time is stored as text, unlike the numeric ids.
     */
    public String createTime = "";//创建时间
    public int isDelete = 0;
    public long sortId = 0;//排序ID
    public int replyGroup = 0;

    /**
     * Starts empty, so adding replies needs no null check unless the field is replaced.
     */
    public ArrayList<RecommendBean> replies = new ArrayList<>();
    /**
     * Both reply display fields start null. They are not filled from the other fields here.
     */
    public CommentReplyAdapter replyAdapter = null;
    public Spanned spannedContext = null;

    @Override
    public String toString() {

        // The label reads "BookDesc", and the nested replies, adapter and Spanned text are not
        // printed.
        return "BookDesc{" +
                "Page=" + page +
                ", ReplyCount=" + replyCount +
                ", ID=" + id +
                ", BookID='" + bookId + '\'' +
                ", Account=" + account +
                ", NickName=" + nickName +
                ", Cover=" + cover +
                ", ReplyAccount=" + replyAccount +
                ", ReplyNickName=" + replyNickName +
                ", ReplyCover=" + replyCover +
                ", Context=" + context +
                ", MD5=" + md5 +
                ", CreateTime=" + createTime +
                ", IsDelete=" + isDelete +
                ", SortID=" + sortId +
                ", ReplyGroup=" + replyGroup +
                ", ReplyId=" + replyId +
                '}';
    }
}
