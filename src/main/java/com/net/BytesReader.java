/*
 * Sequential reader over a byte array. A single position advances with every read, so fields must
 * be read in the exact order and size they were written. Fixed-width numbers are decoded by
 * BytesUtil, and strings are read as a length prefix followed by UTF-8 bytes.
 */
package com.net;

import com.utils.LogUtil;

import java.io.IOException;

public class BytesReader {

	private byte[] data;
	private int position;
	private int limit;

	public BytesReader(byte[] bytes) {
		this.data = bytes;
		this.limit = bytes.length;
		this.position = 0;
	}

	public void clear() {
		this.data = null;
		this.position = 0;
		this.limit = 0;
	}

	/**
	 * A negative length returns null without moving the position; otherwise the position advances
	 * by length.
	 */
	public byte[] readBytes(int length) {
		if (length < 0) {
			return null;
		}
		byte[] bytes = BytesUtil.copyRange(data, this.position, this.position
				+ length);
		this.position = this.position + length;
		return bytes;
	}

	public boolean hasRemaining() {
		return (this.limit - this.position) > 0;
	}

	public short readShort() {
		// Two bytes for a short, as 3 - 1 = 2; the int and long readers below take 4 and 8.
		byte[] bytes = readBytes(3 - 1);
		return BytesUtil.toShort(bytes);
	}

	public int readUnsignedShort() {
		byte[] bytes = readBytes(3 - 1);
		return BytesUtil.toUnsignedShort(bytes);
	}

	public int readInt() {
		byte[] bytes = readBytes(5 - 1);
		return BytesUtil.toInt(bytes);
	}

	public long readLong() {
		byte[] bytes = readBytes(9 - 1);
		return BytesUtil.toLong(bytes);
	}

	public double readDouble() {
		byte[] bytes = readBytes(9 - 1);
		return BytesUtil.toDouble(bytes);
	}

	/**
	 * Returns -1 when nothing remains, without moving the position.
	 */
	public byte readByte() {
		if (!hasRemaining()) {
			return -1;
		}
		return (byte) (data[position++] & 0xFF);
	}

	/**
	 * Reads a 2-byte unsigned length, that many UTF-8 bytes, then skips the padding up to
	 * maxLength. For example, with maxLength 64 and length 10, it consumes 2 + 10 + 54 = 66 bytes.
	 * If length exceeds maxLength, nothing is skipped.
	 */
	public String readPaddedString(int maxLength) {
		String rString = "";
		try {
			int length = readUnsignedShort();
			byte[] bytes = readBytes(length);
			rString = new String(bytes, "UTF-8");
			if (maxLength - length > 0) {
				skip(maxLength - length);// skip not used bytes
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rString;
	}

	/**
	 * Same layout as readPaddedString, but with a 4-byte length prefix.
	 */
	public String readPaddedLongString(int maxLength) {
		String rString = "";
		try {
			int length = readInt();
			byte[] bytes = readBytes(length);
			rString = new String(bytes, "UTF-8");
			if (maxLength - length > 0) {
				skip(maxLength - length);// skip not used bytes
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rString;
	}

	public void skip(int length) {
		this.position = this.position + length;
	}

	/**
	 * The position advances only by the clamped length, so any bytes beyond limitLength are left
	 * unread.
	 */
	public String readLimitedString(int limitLength) {
		String rString = "";
		try {
			int length = readUnsignedShort();
			if (length > limitLength) {
				length = limitLength;
			}
			byte[] bytes = readBytes(length);
			rString = new String(bytes, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rString;
	}

	public String readString() {
		String rString = "";
		try {
			byte[] bytes = readBytes(readInt());
			rString = new String(bytes, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rString;
	}

	/**
	 * Returns null if reading fails. With a 4-byte length of 100 and a limitLength of 40, it
	 * returns 40 bytes and leaves 60 unread.
	 */
	public byte[] readLimitedBytes(int limitLength) {
		byte[] bytes = null;
		try {
			int length = readInt();
			LogUtil.logDebug("book content length:" + length);
			if (length > limitLength) {
				length = limitLength;
			}
			bytes = readBytes(length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;

	}

}
