/*
 * Blank check where a whitespace-only string counts as empty, so "  " gives true.
 */
package com.drabedex.zhizhu.utils;

public class StringUtil {
	/** null 或去掉首尾空格后为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
