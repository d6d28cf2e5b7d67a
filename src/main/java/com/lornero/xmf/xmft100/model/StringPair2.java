/*
 * Holds two Strings set once in the constructor and read back through getters; nulls are kept as
 * given.
 */
package com.lornero.xmf.xmft100.model;

/**
 * 两个字符串，无set方法
 */
public final class StringPair2 {

	private String first;
	private String second;

	public StringPair2(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public final String getFirst() {
		return first;
	}

	public final String getSecond() {
		return second;
	}

}
