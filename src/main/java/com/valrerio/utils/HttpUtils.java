/*
 * Builds and reads small dom4j XML documents. createDoc, addError and addInfo make a UTF-8
 * "Response" document that collects Error and Info messages. buildCompXml writes a CompressedData
 * as an "R" document: the two lengths go in UZL and ZL, and the compressed bytes go in a D element
 * as uppercase hex. getCompData reverses this through hex2Binary and CompHelper.decompress1, and
 * reads only the D element.
 */
package com.valrerio.utils;

import com.valrerio.data.CompressedData;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class HttpUtils {

	public static int SAVA_TYPE_DEFAULT = 0;
	public static int SAVA_TYPE_EXT = 1;

	public static Document createDoc() {
		Document doc = DocumentHelper.createDocument();
		doc.setXMLEncoding("UTF-8");
		doc.addElement("Response");
		return doc;
	}

	/**
	 * Blank text adds nothing and returns null. Otherwise it reuses the first Errors child, or
	 * creates one, so repeated calls add Error siblings under the same container.
	 */
	public static Element addError(Element root, String error) {
		if (StringUtils.isBlank(error)) {
			return null;
		}
		Element errsEle = root.element("Errors");
		if (errsEle == null) {
			errsEle = root.addElement("Errors");
		}
		Element errEle = errsEle.addElement("Error");
		errEle.addText(error);
		return errEle;
	}

	public static Element addInfo(Element root, String info) {
		if (StringUtils.isBlank(info)) {
			return null;
		}
		Element infosEle = root.element("Infos");
		if (infosEle == null) {
			infosEle = root.addElement("Infos");
		}
		Element infoEle = infosEle.addElement("Info");
		infoEle.addText(info);
		return infoEle;
	}

	public static String buildCompXml(CompressedData cd) {
		byte[] compedBytes = cd.getCompedText();
		// Each byte becomes two characters, so the hex text is twice as long as the compressed
		// data.
		int hexSize = compedBytes.length * 2;
		byte[] hexBytes = new byte[hexSize];
		for (int i = 0; i < compedBytes.length; i++) {
			byte low = toHex(compedBytes[i] & 0x0F);
			// The high nibble is written first. For example, byte 0x9C gives '9' (from 0x90 >> 4)
			// and then 'C' (from 12).
			byte high = toHex((compedBytes[i] & 0xF0) >> 4);
			hexBytes[2 * i + 1] = low;
			hexBytes[2 * i] = high;
		}
		int cl = cd.getCompedLength();
		int ol = cd.getOrigLength();
		Document doc = DocumentHelper.createDocument();
		doc.setXMLEncoding("GBK");
		Element root = doc.addElement("R");
		root.addElement("UZL").addText(String.valueOf(ol));
		root.addElement("ZL").addText(String.valueOf(cl));
		// The hex text holds only ASCII digits and letters, so it is safe inside CDATA whatever
		// encoding the XML declares.
		root.addElement("D").addCDATA(new String(hexBytes));

		return doc.asXML();
	}

	public static byte[] getCompData(String compXml) {
		if (StringUtils.isBlank(compXml)) {
			return null;
		}
		try {
			SAXReader reader = new SAXReader();
			// the compressed xml never carries a DTD; refuse one to block external entities
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(compXml));
			Element root = doc.getRootElement();
			// UZL and ZL are not read. A missing D element throws, and the catch turns that into
			// null.
			String d = root.element("D").getStringValue();

			byte[] dd = hex2Binary(d.getBytes());
			// The cast holds because decompress1 always builds a ByteArrayOutputStream. When it
			// returns null for empty data, the call below throws and the method returns null.
			ByteArrayOutputStream bos = (ByteArrayOutputStream) CompHelper.decompress1(dd);

			return bos.toByteArray();

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Decodes the hex text in place: pair i is written back to index i, and the same array is
	 * returned.
	 */
	private static byte[] hex2Binary(byte[] hexStr) {
		int binSize = hexStr.length / 2;
		for (int i = 0; i < binSize; i++) {
			char chrHigh = (char) hexStr[2 * i];
			// Only uppercase digits work here, matching toHex. 'C' (67) minus '7' (55) gives 12.
			if (chrHigh >= 'A')
				chrHigh = (char) (chrHigh - '7');
			else
				chrHigh = (char) (chrHigh - '0');
			chrHigh = (char) (chrHigh << 4);
			byte chrLow = hexStr[2 * i + 1];
			if (chrLow >= 'A')
				chrLow = (byte) (chrLow - '7');
			else
				chrLow = (byte) (chrLow - '0');
			hexStr[i] = (byte) (chrHigh + chrLow);
		}
		return hexStr;
	}

	/**
	 * Adds 48 ('0') to 0 through 9, and 55 to 10 through 15, so that 10 maps to 'A' (65).
	 */
	private static byte toHex(int b) {
		return (byte) (b > 9 ? b + 55 : b + 48);
	}

	private static String[] SYSTEM_PARAMS = { "用户ID", "用户名", "userExtra" };

}
