/*
 * Mutable holder of the current user's name, password and Order; only the name has a getter.
 */
package com.qualero.android.imsmart.model;

public class User {
	private String userName;
	private String password;
	private Order order;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
