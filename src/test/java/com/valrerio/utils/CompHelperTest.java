/*
 * Checks CompHelper's round trips and failure handling. Covered are deflate with a named charset
 * or an explicit level, the line-broken Base64 form, the stream returned by decompress1, tagged
 * table text and list joining. Null, an unknown charset or malformed input must all give null
 * rather than throw.
 */
package com.valrerio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;

public class CompHelperTest {

	private static final String TEXT = "压缩文本 text";

	private static String randomText(int length) {
		// The fixed seed gives the same text on every run, so results are repeatable. Each
		// character is one of the 90 printable codes from '!' to 'z'.
		Random random = new Random(1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append((char) ('!' + random.nextInt(90)));
		}
		return sb.toString();
	}

	@Test
	public void deflateRoundTrips() throws Exception {
		assertEquals(TEXT, CompHelper.decompress(CompHelper.compress(TEXT, "UTF-8"), "UTF-8"));
		assertEquals(TEXT, CompHelper.decompress(CompHelper.compress(TEXT, "GBK"), "GBK"));
		assertEquals(TEXT, CompHelper.decompress(CompHelper.compress(TEXT.getBytes("UTF-8"), 9), "UTF-8"));
		assertEquals("plain", CompHelper.decompress(CompHelper.compress("plain".getBytes())));
	}

	@Test
	public void base64FormRoundTripsInLines() {
		// 300 random characters make the output long enough to be split into lines. The trailing
		// Chinese text checks that GBK survives the round trip.
		String text = randomText(300) + TEXT;
		String base64 = CompHelper.compressToStr(text, "GBK");
		assertTrue(base64.contains("\n"));
		assertEquals(text, CompHelper.decompress(base64, "GBK"));
		String ascii = randomText(300);
		assertEquals(ascii, CompHelper.decompress(CompHelper.compressToStr(ascii.getBytes())));
	}

	@Test
	public void decompress1GivesTheOriginalBytes() {
		byte[] orig = randomText(3000).getBytes();
		// decompress1 returns a stream; the cast relies on it being a ByteArrayOutputStream that
		// holds all the inflated bytes.
		ByteArrayOutputStream out = (ByteArrayOutputStream) CompHelper.decompress1(CompHelper.compress(orig));
		assertArrayEquals(orig, out.toByteArray());
	}

	@Test
	public void tableToTaggedTextAndBack() {
		String[][] table = { { "a", "b" }, { "c" } };
		String text = CompHelper.toString(table);
		// Each row is wrapped in r tags and each cell in c tags, with no separators, so ragged
		// rows keep their lengths.
		assertEquals("<r><c>a</c><c>b</c></r><r><c>c</c></r>", text);
		assertArrayEquals(table, CompHelper.toStringArray(text));
	}

	@Test
	public void listJoinsWithNullAsEmpty() {
		// A null element joins as empty, which leaves two separators side by side.
		assertEquals("a${,}${,}b", CompHelper.toString(new String[] { "a", null, "b" }).toString());
	}

	@Test
	public void nullAndBadInputGiveNull() {
		assertNull(CompHelper.compress((String) null, "UTF-8"));
		assertNull(CompHelper.compressToStr((byte[]) null));
		assertNull(CompHelper.decompress((String) null));
		assertNull(CompHelper.decompress((byte[]) null));
		// An unknown charset name yields null instead of an exception, on both encoding and
		// decoding.
		assertNull(CompHelper.getBytes(TEXT, "no-such-charset"));
		assertNull(CompHelper.decompress(CompHelper.compress(TEXT, "UTF-8"), "no-such-charset"));
		// Input that is not valid compressed data, such as these short values, yields null.
		assertNull(CompHelper.decompress("abcde"));
		assertNull(CompHelper.decompress(new byte[] { 1, 2, 3 }));
		assertNull(CompHelper.decompress1(null));
		assertNull(CompHelper.decompress1(new byte[0]));
		// Empty text, or cells without an enclosing row, give null rather than an empty table.
		assertNull(CompHelper.toStringArray(""));
		assertNull(CompHelper.toStringArray("<c>a</c>"));
	}
}
