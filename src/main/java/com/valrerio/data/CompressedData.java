package com.valrerio.data;

import java.io.Serializable;

import org.apache.commons.lang.ArrayUtils;

public class CompressedData implements Serializable {

	private static final long serialVersionUID = 6478281116568862959L;

	/**
	 * 源文件长度
	 */
	private int origLength;

	private int compedLength;

	private byte[] compedText;

	/**
	 * @return the length
	 */
	public int getCompedLength() {
		return compedLength;
	}

	/**
	 * @param length the length to set
	 */
	public void setCompedLength(int length) {
		this.compedLength = length;
	}

	/**
	 * @return the compedText
	 */
	public byte[] getCompedText() {
		return compedText;
	}

	/**
	 * @param compedText the compedText to set
	 */
	public void setCompedText(byte[] compedText) {
		this.compedText = compedText;
		// getLength gives 0 for a null array, and this replaces any value set through
		// setCompedLength, so call setCompedLength afterwards to keep a different length.
		compedLength = ArrayUtils.getLength(compedText);
	}

	/**
	 * @return the origLength
	 */
	public int getOrigLength() {
		return origLength;
	}

	/**
	 * @param origLength the origLength to set
	 */
	public void setOrigLength(int origLength) {
		this.origLength = origLength;
	}
}
