/*
 * Lazily created shared holder for one book's detail, description, price and cloud configs, which
 * callers read and replace through its public fields.
 */
package com.book;

import com.bean.CloudConfig;
import com.book.info.BookDetail;
import com.book.info.BookPrice;
import com.quarevex.homepage.data.BookDesc;

import java.util.ArrayList;

public class BookPreRead {
	
	private static BookPreRead instance = null;
	
	/**
	 * Builds the instance on the first call and returns that same one afterward.
	 */
	public static BookPreRead getInstance(){
		if(null == instance){
			instance = new BookPreRead();
		}
		return instance;
	}
	
	// 书细节
	public BookDetail detail = new BookDetail();
	// 书描述
	public BookDesc desc = new BookDesc();
	// 书价格
	public BookPrice price = new BookPrice();
	// 云配置
	public ArrayList<CloudConfig> cloudConfigs = new ArrayList<>();
	
	public CloudConfig cloudConfig = new CloudConfig();
	
}
