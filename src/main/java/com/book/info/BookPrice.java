package com.book.info;

/**
 * Amounts and times are longs, and unset values stay zero.
 */
public class BookPrice {

	public long price;
	public long discountPrice;
	public long updateTime;
	public byte isFree;
	public byte isDiscount;
	public long expireTime;
	
}
