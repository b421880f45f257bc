/*
 * Walks BLE advertising data, which is a series of length-prefixed structures: a length byte, a
 * type byte, then length minus 1 data bytes. Returns the first complete or shortened local name,
 * decoded as UTF-8.
 */
package com.valrevia.sim.util;

import java.io.UnsupportedEncodingException;

/**
 * 解析BLE广播数据
 */
public final class ScannerServiceParser {

	private static final int COMPLETE_LOCAL_NAME = 0x09;
	private static final int SHORTENED_LOCAL_NAME = 0x08;

	/**
	 * 取广播数据中的设备名，没有时返回null
	 */
	public static String decodeDeviceName(byte[] scanRecord) {
		if (scanRecord == null) {
			return null;
		}
		int index = 0;
		while (index < scanRecord.length) {
			int length = scanRecord[index] & 0xFF;
			// A zero length marks the end of the data. A structure that would run past the array
			// stops the scan; for example, length 5 at index 0 needs at least 6 bytes.
			if (length == 0 || index + length >= scanRecord.length) {
				break;
			}
			int type = scanRecord[index + 1] & 0xFF;
			if (type == COMPLETE_LOCAL_NAME || type == SHORTENED_LOCAL_NAME) {
				try {
					return new String(scanRecord, index + 2, length - 1, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
			// Moves past the length byte and the length bytes of type and data that follow it.
			index += length + 1;
		}
		return null;
	}
}
