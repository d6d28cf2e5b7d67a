/*
 * Holds a user's id, account, password, display name, chat token and portrait URL as Strings that
 * default to empty. Two accounts are equal when both account and password match, and hashCode
 * mixes exactly those two, so userId, name and token play no part in identity. toContentValues
 * copies all six fields under their field names for storage.
 */
package com.lornero.xmf.xmft100.model;

import android.content.ContentValues;

public final class UserAccount {

	private String userId = ""; // 用户编号
	private String account = ""; // 用户账号
	private String password = ""; // 密码
	private String userName = ""; // 用户名
	private String chatToken = ""; // 用户连接即时聊天所需的身份令牌
	private String portraitUrl = ""; // 个性头像的下载地址

	public final String getPortraitUrl() {
		return portraitUrl;
	}

	public final void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null) {
			return false;
		} else if (!(o instanceof UserAccount)) {
			return false;
		} else {
			// A null account or password on this side throws NullPointerException; on the other
			// side it gives false.
			return account.equals(((UserAccount) o).account) && password.equals(((UserAccount) o).password);
		}
	}

	public final String getChatToken() {
		return chatToken;
	}

	public final void setChatToken(String chatToken) {
		this.chatToken = chatToken;
	}

	public final ContentValues toContentValues() {
		final ContentValues cv = new ContentValues();
		cv.put("userId", userId);
		cv.put("account", account);
		cv.put("password", password);
		cv.put("userName", userName);
		cv.put("chatToken", chatToken);
		cv.put("portraitUrl", portraitUrl);
		return cv;
	}

	@Override
	public final int hashCode() {
		// Uses the same fields as equals, in the same order. Account "a" (hash 97) and password
		// "b" (hash 98) give 17, then 624, then 19442.
		int result = 17;
		result = 31 * result + account.hashCode();
		result = 31 * result + password.hashCode();
		return result;
	}

	@Override
	public final String toString() {
		return "account = " + account + ", password = " + password;
	}

}
