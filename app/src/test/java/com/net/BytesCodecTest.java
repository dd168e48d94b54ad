/*
 * Round-trips values through BytesWriter and BytesReader to pin down the socket protocol's wire
 * format: big-endian numbers, fixed-width strings with a 4-byte lead, and length-limited strings.
 * Each write is read back in the same order, and the reader must end with nothing left over.
 */
package com.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The number and string forms the socket protocol writes and reads back. */
public class BytesCodecTest {

	@Test
	public void numbersAndStringsRoundTripBigEndian() {
		BytesWriter writer = new BytesWriter(4);
		writer.writeShort(20091);
		writer.writeInt(-7);
		writer.writeLong(1234567890123L);
		writer.writeDouble(2.5);
		writer.writeByte((byte) 1);
		writer.writeFixedString("+8613800000000", 48);
		writer.writeString("书城");
		byte[] bytes = writer.toByteArray();
		// 20091 is 0x4E7B, and its high byte is written first.
		assertArrayEquals(new byte[] { 0x4e, 0x7b }, new byte[] { bytes[0], bytes[1] });

		BytesReader reader = new BytesReader(bytes);
		assertEquals(20091, reader.readUnsignedShort());
		assertEquals(-7, reader.readInt());
		assertEquals(1234567890123L, reader.readLong());
		assertEquals(2.5, reader.readDouble(), 0);
		assertEquals(1, reader.readByte());
		assertEquals("+8613800000000", reader.readPaddedLongString(48));
		assertEquals("书城", reader.readLimitedString(64));
		// No bytes remain after the last string, so the writer adds nothing the reader would skip.
		assertFalse(reader.hasRemaining());
	}

	@Test
	public void fixedStringIsCutAtACharacterBoundaryAndPadded() {
		BytesWriter writer = new BytesWriter();
		writer.writeFixedString("章节名称", 8); // 12 UTF-8 bytes, only two whole characters fit
		byte[] bytes = writer.toByteArray();
		// The fixed string takes its 4-byte lead plus exactly its width of 8, whatever the length
		// of the text.
		assertEquals(4 + 8, bytes.length);
		assertEquals("章节", new BytesReader(bytes).readPaddedLongString(8));

		writer = new BytesWriter();
		writer.writeFixedString("ab\uD83D\uDE00\uD83D\uDE00", 8); // 10 bytes, an emoji is not split
		bytes = writer.toByteArray();
		assertEquals(4 + 8, bytes.length);
		// A cut at 8 bytes keeps a and b plus one 4-byte emoji, which is 6 bytes, and drops the
		// second emoji rather than split it.
		assertEquals("ab\uD83D\uDE00", new BytesReader(bytes).readPaddedLongString(8));
	}
}
