/*
 * Chapter record holding order, title, item count, state, update time and pricing flags.
 */
package com.book.data;

public class Chapter {

	public int index = 0;		// 顺序
	public String title = "";	// 名称
	public int itemCount = 0;	// 子项个数
	// 章节状态
	public int state = 0;
	public long updateTime = 0;
	// 收费信息（章节价格表）：是否VIP章节、是否已购买、价格
	public int vipFlag = 0;
	public int buyFlag = 0;
	public int price = 0;

}
