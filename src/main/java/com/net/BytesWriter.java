/*
 * Growable byte buffer that appends values in call order and tracks the written length separately
 * from the capacity. Number encoding is delegated to BytesUtil. String writers put a length prefix
 * before the UTF-8 bytes, and writeFixedString also pads with zeros to a fixed width.
 */
package com.net;

import java.io.UnsupportedEncodingException;

public class BytesWriter {
	private byte[] buffer;
	private int length;

	public BytesWriter() {
		this(64);
	}

	public BytesWriter(int bufferSize) {
		this.buffer = new byte[bufferSize];
	}

	/**
	 * Returns the internal buffer itself when it is exactly full, null when nothing has been
	 * written, and otherwise a copy trimmed to length.
	 */
	public byte[] toByteArray() {
		if (this.buffer.length == this.length)
			return this.buffer;
		if (this.length == 0) {
			return null;
		}
		return BytesUtil.copyOf(this.buffer, this.length);
	}

	public void writeBytes(byte[] bytes) {

		this.writeBytesRange(bytes, 0, bytes == null ? 0 : bytes.length);
	}

	/**
	 * Capacity at least doubles on overflow. For example, with a capacity of 64 and 60 bytes
	 * written, appending 10 needs 70, so the buffer grows to max(128, 70) = 128.
	 */
	public void writeBytesRange(byte[] bytes, int offset, int length) {
		if (bytes == null || length == 0)
			return;
		int newLength = this.length + length;
		if (newLength > this.buffer.length) {
			int newBuffLength = this.buffer.length << 1;
			newBuffLength = Math.max(newBuffLength, newLength);
			this.buffer = BytesUtil.copyOf(this.buffer, newBuffLength);
		}
		java.lang.System.arraycopy(bytes, offset, this.buffer, this.length,
				length);
		this.length = newLength;
	}

	public void writeShort(int value) {
		byte[] bytes = BytesUtil.shortToBytes(value);
		this.writeBytes(bytes);
	}

	public void writeInt(int value) {
		byte[] bytes = BytesUtil.intToBytes(value);
		this.writeBytes(bytes);
	}

	public void writeLong(long value) {
		byte[] bytes = BytesUtil.longToBytes(value);
		this.writeBytes(bytes);
	}

	public void writeFloat(float value) {
		byte[] bytes = BytesUtil.floatToBytes(value);
		this.writeBytes(bytes);
	}

	public void writeDouble(double value) {
		byte[] bytes = BytesUtil.doubleToBytes(value);
		this.writeBytes(bytes);
	}

	public void writeByte(byte value) {
		int newLength = this.length + 1;
		if (newLength > this.buffer.length) {
			int newBuffLength = this.buffer.length << 1;
			newBuffLength = Math.max(newBuffLength, newLength);
			this.buffer = BytesUtil.copyOf(this.buffer, newBuffLength);
		}
		this.buffer[this.length] = value;
		this.length = newLength;

	}

	/**
	 * Lengths below 65535 are written as one int. At 65535 or more, the marker 65535 is written as
	 * an int, then the length via writeShort, then the bytes.
	 */
	public void writeVarBytes(byte[] value) {
		int dataLength = 0;
		if (value == null) {
			dataLength = 0;
		} else {
			dataLength = value.length;
		}
		if (dataLength >= 65535) {
			this.writeInt(65535);
			this.writeShort(dataLength);
		} else {
			this.writeInt(dataLength);
		}
		this.writeBytes(value);
	}

	/**
	 * Text longer than maxLength in UTF-8 is cut at whole code points, never inside a character.
	 * With maxLength 5, "ab中文" keeps "ab中": 1 + 1 + 3 bytes, since adding 文 would reach 8. The
	 * output is an int length, the bytes, then zeros up to maxLength.
	 */
	public void writeFixedString(String target, int maxLength) {
		try {
			if (target.getBytes("UTF-8").length > maxLength) {
				int length = 0;
				String newstr = "";
				for (int i = 0; i < target.length(); i = target.offsetByCodePoints(i, 1)) {
					String tmpstr = target.substring(i, target.offsetByCodePoints(i, 1));// 每次累加一个字符
					try {
						length = length
								+ tmpstr.getBytes("UTF-8").length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (length > maxLength) {
						break;
					}

					newstr = newstr + tmpstr;
				}
				target = newstr;
			}
			byte[] tmpb = target.getBytes("UTF-8");

			this.writeInt(tmpb.length);// 写入长度用于解析

			this.writeBytes(tmpb);
			for (int i = 0; i < maxLength - tmpb.length; i++) {
				this.writeByte((byte) 0);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The prefix is written with writeShort, unlike the int prefix of writeFixedString.
	 */
	public void writeString(String value) {
		try {
			byte[] bytes = value.getBytes("UTF-8");
			int length = bytes.length;
			this.writeShort(length);
			this.writeBytes(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
