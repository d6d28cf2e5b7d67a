/*
 * Removes supplementary-plane code points, the U+2600–U+27BF range and U+FE0F, and turns null into
 * an empty string.
 */
package com.lornero.xmf.xmft100.common;

/**
 * 过滤输入框中服务端不接受的字符（emoji等四字节字符及符号表情）
 */
public final class TextFilter {

	public static String filter(String text) {
		return text == null ? "" : text.replaceAll("[\\x{10000}-\\x{10ffff}\\u2600-\\u27bf\\ufe0f]", "");
	}
}
