/*
 * Compresses strings and byte arrays with a zlib-format deflate stream and restores them. Results
 * come back as raw bytes, as MIME Base64 text, or, through compressXml, as a small XML document
 * built by HttpUtils. The string paths turn text into bytes with getBytes, then call compress;
 * decompress(String) reverses this by Base64-decoding and then inflating. Bad input is never
 * thrown to the caller: errors are printed and the method returns null. The class also has helpers
 * that turn a string table into <r>/<c> markup and back, and that join a string array with "${,}".
 */
package com.valrerio.utils;

import com.valrerio.data.CompressedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

import java.util.Base64;

public class CompHelper {

	/**
	 * 压缩字符串为字节数据
	 * 
	 * @param origStr
	 * @param charset
	 * @return
	 */
	public static byte[] compress(String origStr, String charset) {
		// If the charset is unsupported, getBytes returns null, so compress returns null instead
		// of throwing.
		byte[] origBytes = getBytes(origStr, charset);
		return compress(origBytes);
	}

	/**
	 * 压缩字符串，返回base64编码的
	 * 
	 * @param origStr
	 * @param charset
	 * @return
	 */
	public static String compressToStr(String origStr, String charset) {
		// A null result, from null input or a bad charset, is passed on as null rather than
		// encoded.
		byte[] compedBytes = compress(origStr, charset);
		if (compedBytes != null) {
			// The MIME encoder splits the text into lines; decompress(String) reads it back with
			// the MIME decoder, which skips those line breaks.
			return Base64.getMimeEncoder().encodeToString(compedBytes);
		}
		return null;
	}

	/**
	 * 获取字符串字节数据，字符编码指定
	 * @param origStr
	 * @param charset
	 * @return
	 */
	public static byte[] getBytes(String origStr, String charset) {
		// Null text gives null bytes, so every compress path returns null for a null string.
		if (origStr == null) {
			return null;
		}
		byte[] origBytes = null;
		try {
			// With a null charset the platform default encoding is used, so the same text can give
			// different bytes on different machines.
			if (charset != null) {
				origBytes = origStr.getBytes(charset);
			} else {
				origBytes = origStr.getBytes();
			}
		} catch (UnsupportedEncodingException e) {
			// The exception is swallowed and origBytes stays null.
			e.printStackTrace();
		}
		return origBytes;
	}

	/**
	 * 将原始文本数据压缩
	 * 
	 * @param origBytes
	 * @return base64编码
	 */
	public static String compressToStr(byte[] origBytes) {
		byte[] compedBytes = compress(origBytes);
		if (compedBytes != null) {
			// The MIME encoder is used here too, so decompress(String) can read this output back.
			return Base64.getMimeEncoder().encodeToString(compedBytes);
		}
		return null;
	}

	public static byte[] compress(byte[] origBytes) {
		// This overload always uses level 6, while compressXml asks for Deflater.BEST_COMPRESSION.
		return compress(origBytes, 6);
	}

	/**
	 * 压缩
	 * 
	 * @param origBytes
	 *            原始字节数据
	 * @return
	 */
	public static byte[] compress(byte[] origBytes, int level) {
		// Null input returns null without creating a Deflater.
		if (origBytes == null) {
			return null;
		}
		byte[] returnMe = null;

		Deflater deflater = new Deflater();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// A level outside the range Deflater accepts throws inside the try, so the method
			// prints the error and returns null.
			deflater.setLevel(level);
			DeflaterOutputStream zos = new DeflaterOutputStream(bos, deflater);
			zos.write(origBytes);
			// close() finishes the deflate stream and writes its trailer. It must run before
			// toByteArray, or the output would be cut short.
			zos.close();
			returnMe = bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The stream does not end a deflater handed to it; end it here to free its native memory.
			deflater.end();
		}
		return returnMe;
	}

	/**
	 * 解压缩
	 * 
	 * @param origStr
	 *            压缩的数据(base64 编码)
	 * @return
	 */
	public static String decompress(String origStr) {
		return CompHelper.decompress(origStr, null);
	}

	/**
	 * 解压缩
	 * 
	 * @param origStr
	 *            压缩的数据(base64 编码)
	 * @param charset
	 *            返回的数据字符编码
	 * @return
	 */
	public static String decompress(String origStr, String charset) {
		if (origStr != null) {
			try {
				// The MIME decoder skips line breaks and any other characters outside the Base64
				// alphabet. A malformed string ends up in the catch and returns null.
				byte[] origBytes = Base64.getMimeDecoder().decode(origStr);
				return CompHelper.decompress(origBytes, charset);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * 使用默认字符编码, 解压缩
	 * 
	 * @param origBytes
	 *            压缩的数据
	 * @return
	 */
	public static String decompress(byte[] origBytes) {
		return decompress(origBytes, null);
	}

	/**
	 * 解压缩
	 * 
	 * @param origBytes
	 *            压缩的数据
	 * @param charset
	 *            返回的数据字符编码
	 * @return
	 */
	public static String decompress(byte[] origBytes, String charset) {
		// Both null and zero-length input return null, not an empty string.
		if (ArrayUtils.isEmpty(origBytes))
			return null;

		String returnMe = null;
		Inflater inflater = new Inflater();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ByteArrayInputStream bis = new ByteArrayInputStream(origBytes);

			InflaterInputStream zis = new InflaterInputStream(bis, inflater);
			byte[] buffer = new byte[1024];
			// The loop reads inflated data in 1024-byte chunks until read returns -1, so output of
			// any size is collected in bos.
			int readLength = zis.read(buffer);
			while (readLength != -1) {
				bos.write(buffer, 0, readLength);
				readLength = zis.read(buffer);
			}
			zis.close();
			// A charset the JVM does not support throws here, and the method returns null.
			if (charset != null) {
				returnMe = new String(bos.toByteArray(), charset);
			} else {
				returnMe = new String(bos.toByteArray());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// As in compress, the stream does not end the inflater; this also runs when a read throws.
			inflater.end();
		}

		return returnMe;
	}

	/**
	 * Works like decompress(byte[], String) but returns the raw inflated bytes inside a
	 * ByteArrayOutputStream, which getCompData casts back.
	 */
	public static OutputStream decompress1(byte[] origBytes) {
		if (ArrayUtils.isEmpty(origBytes))
			return null;

		// bos is created outside the try. If inflating fails partway, the bytes inflated so far
		// are still returned rather than null.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Inflater inflater = new Inflater();
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(origBytes);

			InflaterInputStream zis = new InflaterInputStream(bis, inflater);
			byte[] buffer = new byte[1024];
			int readLength = zis.read(buffer);
			while (readLength != -1) {
				bos.write(buffer, 0, readLength);
				readLength = zis.read(buffer);
			}
			zis.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			inflater.end();
		}

		return bos;
	}

	public static String[][] toStringArray(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		// Each <r>…</r> span becomes one row. For example,
		// "<r><c>a</c><c>b</c></r><r><c>c</c></r>" gives {{"a","b"},{"c"}}.
		String[] startStr = StringUtils.substringsBetween(str, "<r>", "</r>");
		if (startStr != null && startStr.length > 0) {
			String[][] returnMe = new String[startStr.length][];
			for (int i = 0; i < startStr.length; i++) {
				// A row with no <c> pair is stored as null, because substringsBetween finds
				// nothing to return.
				returnMe[i] = startStr[i] == null ? null : StringUtils.substringsBetween(startStr[i], "<c>", "</c>");
			}
			return returnMe;
		}
		return null;
	}

	/**
	 * Builds the markup that toStringArray parses: {{"a","b"},{"c"}} becomes
	 * "<r><c>a</c><c>b</c></r><r><c>c</c></r>".
	 */
	public static String toString(String[][] str) {
		if (str == null) {
			return null;
		}
		String[] toLineString = new String[str.length];
		for (int i = 0; i < str.length; i++) {
			String[] row = str[i];
			// StringUtils.join writes null cells as empty text, so the cell still appears as
			// "<c></c>".
			toLineString[i] = new StringBuilder("<c>").append(StringUtils.join(row, "</c><c>")).append("</c>").toString();
		}
		return new StringBuilder("<r>").append(StringUtils.join(toLineString, "</r><r>")).append("</r>").toString();
	}

	/**
	 * Joins the values with the separator "${,}". For example, {"a",null,"b"} gives "a${,}${,}b".
	 */
	public static StringBuffer toString(String[] str) {
		if (str == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length; i++) {
			String data = str[i];
			// A null element is written as an empty string, so the separator count still equals
			// length minus one.
			sb.append(BooleanUtils.toString(data == null, "", data));
			if (i < str.length - 1) {
				sb.append("${,}");
			}
		}
		return sb;
	}
	
	/**
	 * 将普通xml压缩内部数据
	 * @param xml
	 * @return
	 */
	public static String compressXml(byte[] xml){
		// The compressed bytes go to the XML document as hex text, not as Base64.
		byte[] compressedBytes = compress(xml, Deflater.BEST_COMPRESSION);
		CompressedData cData = new CompressedData();
		// The uncompressed byte count is stored. setCompedText then sets the compressed length
		// from the array it is given.
		cData.setOrigLength(xml.length);
		cData.setCompedText(compressedBytes);
		return HttpUtils.buildCompXml(cData);
	}
	
	/**
	 * 将压缩后的xml解释出原始内容（未经压缩前的xml的字节流）
	 * @param xml
	 * @return
	 */
	public static byte[] decodeCompressXml(String xml){
		// Returns the inflated original bytes, or null if the document is blank, cannot be parsed
		// or cannot be decoded.
		return HttpUtils.getCompData(xml);
	}
}
