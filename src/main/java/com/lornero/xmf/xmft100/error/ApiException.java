/*
 * A checked exception that carries a server error code; its message is "errorCode:" plus the code,
 * for example errorCode:5.
 */
package com.lornero.xmf.xmft100.error;

/**
 * 服务端返回的errorCode不为0时抛出
 */
public class ApiException extends Exception {

	private final int errorCode;

	public ApiException(int errorCode) {
		super("errorCode:" + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
