package com.fenritor.lic;

public class CRC32 {
	/**
	 * CRC-32 of the string's characters, the low byte of each.
	 */
	public static int crc32_sz(String text) {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		for (int i = 0; i < text.length(); i++) {
			crc.update(text.charAt(i) & 0xff);
		}
		return (int) crc.getValue();
	}
}
