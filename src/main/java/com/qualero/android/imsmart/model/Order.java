package com.qualero.android.imsmart.model;

/**
 * The order being paid: member (ABO) number, order number and amount.
 */
public class Order {
	private String aboNo;
	private String orderNo;
	private double amount;

	public Order(String aboNo, String orderNo, double amount) {
		this.aboNo = aboNo;
		this.orderNo = orderNo;
		this.amount = amount;
	}
}
