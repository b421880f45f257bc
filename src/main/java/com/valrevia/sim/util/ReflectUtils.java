/*
 * Turns an object's instance fields, from its own class up through every superclass below Object,
 * into a form body of name=value pairs joined by '&'. Values are URL-encoded as UTF-8, and fields
 * holding null are left out.
 */
package com.valrevia.sim.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

public final class ReflectUtils {

	/**
	 * 将对象的字段拼成表单参数：name=value&name=value，值为null的字段不拼
	 */
	public static String getPostStr(Object obj) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					// Static and synthetic fields are skipped, so constants never reach the body.
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(obj);
					if (value == null) {
						continue;
					}
					if (sb.length() > 0) {
						sb.append("&");
					}
					sb.append(field.getName()).append("=")
							.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			}
		} catch (Exception e) {
			// After an exception, the pairs built so far are still returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
