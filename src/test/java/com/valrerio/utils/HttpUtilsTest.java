/*
 * Checks the XML envelope that CompHelper.compressXml builds and parses back, and the Response
 * document from HttpUtils. The envelope's root R holds UZL (original length), ZL (compressed
 * length) and D (compressed bytes in hex). Errors and infos collect under single elements, and
 * blank messages are skipped.
 */
package com.valrerio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

public class HttpUtilsTest {

	/**
	 * getBytes() uses the platform charset, so every comparison here is byte-for-byte and holds
	 * whatever that charset is.
	 */
	private static final byte[] ORIG = "<x>压缩 压缩 压缩 envelope</x>".getBytes();

	@Test
	public void compressedXmlEnvelopeRoundTrips() throws Exception {
		String xml = CompHelper.compressXml(ORIG);
		Element root = DocumentHelper.parseText(xml).getRootElement();
		assertEquals("R", root.getName());
		assertEquals(String.valueOf(ORIG.length), root.elementText("UZL"));
		int zl = Integer.parseInt(root.elementText("ZL"));
		// ZL matches level-9 compression, so the envelope compresses at level 9.
		assertEquals(CompHelper.compress(ORIG, 9).length, zl);
		// D carries two uppercase hex digits per compressed byte; a ZL of 20 requires exactly 40
		// digits.
		assertTrue(root.elementText("D").matches("[0-9A-F]{" + 2 * zl + "}"));
		assertArrayEquals(ORIG, CompHelper.decodeCompressXml(xml));
	}

	@Test
	public void responseCollectsErrorsAndInfos() {
		Element root = HttpUtils.createDoc().getRootElement();
		assertEquals("Response", root.getName());
		HttpUtils.addError(root, "e1");
		HttpUtils.addError(root, "e2");
		HttpUtils.addInfo(root, "i1");
		// Repeated addError calls reuse one Errors element, so its string value is the messages
		// concatenated in order.
		assertEquals(1, root.elements("Errors").size());
		assertEquals("e1e2", root.element("Errors").getStringValue());
		assertEquals(1, root.elements("Infos").size());
		assertEquals("i1", root.element("Infos").getStringValue());
	}

	@Test
	public void badEnvelopeGivesNull() {
		// Blank text, an envelope missing D and UZL, and one carrying a DOCTYPE all decode to
		// null.
		assertNull(CompHelper.decodeCompressXml(" "));
		assertNull(CompHelper.decodeCompressXml("<R><ZL>1</ZL></R>"));
		String withDoctype = CompHelper.compressXml(ORIG).replace("?>", "?><!DOCTYPE R>");
		assertNull(CompHelper.decodeCompressXml(withDoctype));
	}

	@Test
	public void blankErrorOrInfoAddsNothing() {
		Element root = HttpUtils.createDoc().getRootElement();
		assertNull(HttpUtils.addError(root, " "));
		assertNull(HttpUtils.addInfo(root, ""));
		// Blank or empty messages return null and leave the root with no children.
		assertEquals(0, root.elements().size());
	}
}
