package com.book.info;

/**
 * Price of a book as reply 8569 gives it, in reply order: book id, sale price, original price,
 * the bought flag, the price type and the price version. Amounts are coins, and unset values stay
 * zero.
 */
public class BookPrice {

	public long bookId;
	// 现价
	public long salePrice;
	// 原价
	public long originalPrice;
	// 是否已购买（购买成功后也置1）
	public byte isBuy;
	// 0为收费作品，1为免费作品
	public byte priceType;
	// 价格版本（购买8530时带回）
	public long priceVersion;
	
}
