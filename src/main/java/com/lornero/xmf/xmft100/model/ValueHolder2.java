/*
 * Wraps one mutable String. setValue returns the holder, so calls can be chained, as in new
 * ValueHolder2().setValue(s).getValue().
 */
package com.lornero.xmf.xmft100.model;

/**
 * 单个字符串值
 */
public final class ValueHolder2 {

	private String value;

	public final ValueHolder2 setValue(String value) {
		this.value = value;
		return this;
	}

	public final String getValue() {
		return value;
	}

}
