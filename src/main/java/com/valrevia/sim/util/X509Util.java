/*
 * Holds two groups of helpers as nested classes. Byte converts between hex strings and byte arrays
 * in both directions, and Common prints an object's fields for debugging. hex2byte and getHex are
 * inverses apart from letter case: hex2byte accepts either case, while getHex always writes
 * uppercase.
 */
package com.valrevia.sim.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class X509Util {

	public static final class Byte {

		private static final char[] HEX = "0123456789ABCDEF".toCharArray();

		/**
		 * 十六进制字符串转字节数组，长度为奇数或含非十六进制字符时抛IllegalArgumentException
		 */
		public static byte[] hex2byte(String hex) {
			if (hex == null || hex.length() % 2 != 0) {
				throw new IllegalArgumentException("invalid hex string: " + hex);
			}
			byte[] result = new byte[hex.length() / 2];
			for (int i = 0; i < result.length; i++) {
				// Character.digit returns -1 for a character that is not hex, and the check below
				// rejects it.
				int high = Character.digit(hex.charAt(2 * i), 16);
				int low = Character.digit(hex.charAt(2 * i + 1), 16);
				if (high < 0 || low < 0) {
					throw new IllegalArgumentException("invalid hex string: " + hex);
				}
				// For example, "A5" gives high 10 and low 5, so (10 << 4) | 5 = 165, which is
				// stored as the signed byte -91.
				result[i] = (byte) ((high << 4) | low);
			}
			return result;
		}

		/**
		 * 字节数组转大写十六进制字符串，null返回null
		 */
		public static String getHex(byte[] data) {
			if (data == null) {
				return null;
			}
			char[] chars = new char[data.length * 2];
			for (int i = 0; i < data.length; i++) {
				// The mask after the shift removes the sign extension: byte -91 shifts to -6, and
				// & 0x0F leaves 10, which gives 'A'.
				chars[2 * i] = HEX[(data[i] >> 4) & 0x0F];
				chars[2 * i + 1] = HEX[data[i] & 0x0F];
			}
			return new String(chars);
		}
	}

	public static final class Common {

		/**
		 * 以{字段=值, ...}的形式列出对象(含父类)的字段
		 */
		public static String objectToString(Object obj) {
			StringBuilder sb = new StringBuilder("{");
			for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					// A length above 1 means some field has already been written after the opening
					// brace.
					if (sb.length() > 1) {
						sb.append(", ");
					}
					try {
						sb.append(field.getName()).append("=").append(field.get(obj));
					} catch (IllegalAccessException e) {
						sb.append(field.getName()).append("=?");
					}
				}
			}
			return sb.append("}").toString();
		}
	}
}
