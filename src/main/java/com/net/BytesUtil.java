/*
 * Converts between Java numbers and fixed-width byte arrays with ByteBuffer, whose default order
 * is big-endian. Each to* reader uses only the first 2, 4 or 8 bytes of its array and throws
 * BufferUnderflowException when the array is shorter, so a short field should be padded with
 * copyOf first.
 */
package com.net;

import java.nio.ByteBuffer;

/**
 * Conversions between numbers and the bytes of a message body.
 *
 * Decision: bodies are big-endian (network order), the same order as the frame header that
 * net.ShortConnection writes with DataOutputStream, so a server can read a whole frame with one
 * DataInputStream.
 */
public class BytesUtil {

	/**
	 * Bytes from..to-1 of data. Positions past the end of data read as 0, as readByte gives a
	 * value past the end instead of failing.
	 */
	public static byte[] copyRange(byte[] data, int from, int to) {
		// A from past the end gives an all-zero array; a to below from throws
		// NegativeArraySizeException. Example: with 3 bytes of data, from 1 and to 5, bytes 1 and
		// 2 are copied and the last two bytes stay 0.
		byte[] result = new byte[to - from];
		if (data != null && from < data.length) {
			System.arraycopy(data, from, result, 0, Math.min(to, data.length) - from);
		}
		return result;
	}

	/**
	 * The first length bytes of data, padded with 0 when data is shorter.
	 */
	public static byte[] copyOf(byte[] data, int length) {
		return copyRange(data, 0, length);
	}

	public static short toShort(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getShort();
	}

	public static int toUnsignedShort(byte[] bytes) {
		// The mask turns the signed short into a non-negative int: bytes FF FE read as -2 and
		// become 65534.
		return toShort(bytes) & 0xFFFF;
	}

	public static int toInt(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getInt();
	}

	public static long toLong(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getLong();
	}

	public static double toDouble(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getDouble();
	}

	/**
	 * The low 16 bits of value.
	 */
	public static byte[] shortToBytes(int value) {
		// Bits above 16 are dropped: 70000 is written as 70000 - 65536 = 4464.
		return ByteBuffer.allocate(2).putShort((short) value).array();
	}

	public static byte[] intToBytes(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public static byte[] longToBytes(long value) {
		return ByteBuffer.allocate(8).putLong(value).array();
	}

	public static byte[] floatToBytes(float value) {
		return ByteBuffer.allocate(4).putFloat(value).array();
	}

	public static byte[] doubleToBytes(double value) {
		return ByteBuffer.allocate(8).putDouble(value).array();
	}
}
