/*
 * Answers flag queries over an account's LitePal MessageSave rows and clears those flags in bulk.
 * hasUnread and hasUnclickedButton check for any row whose isread or isclickmybtn column is still
 * 0. markAllRead and markButtonClicked set that column to 1 on all of the account's rows, after
 * which the matching query returns false.
 */
package com.db;

import android.content.ContentValues;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MessageSaveManager {
	private static MessageSaveManager instance = null;

	// 获取单例
	public static MessageSaveManager getInstance() {
		if (instance == null) {
			instance = new MessageSaveManager();
		}
		return instance;
	}
	
	public boolean hasMessage(String accName,long fromID){
		// True when the account has a row whose msgid equals fromID.
		List<MessageSave> msgSave=DataSupport.where("account = ? and msgid = ?", accName,fromID+"").find(MessageSave.class);
		if(msgSave.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean hasUnclickedButton(String accName){
		List<MessageSave> msgSave=DataSupport.where("account = ? and isclickmybtn = 0", accName).find(MessageSave.class);
		if(msgSave.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 是否有未读的消息
	 */
	public boolean hasUnread(String accName){
		List<MessageSave> msgSave=DataSupport.where("account = ? and isread = 0", accName).find(MessageSave.class);
		if(msgSave.size()>0){
			return true;
		}else{
			return false;
		}
	}
	
	public void markButtonClicked(String accName){
		ContentValues value=new ContentValues();
		value.put("isclickmybtn", 1);
		// Updates every row of the account at once, not a single message.
		DataSupport.updateAll(MessageSave.class,value,"account = ?",accName);
	}
	
	/**
	 * 标记全部已读
	 */
	public void markAllRead(String accName){
		ContentValues value=new ContentValues();
		value.put("isread", 1);
		DataSupport.updateAll(MessageSave.class,value,"account = ?",accName);
	}
}
