/*
 * Holds shared string constants: an empty string, the intent action for orders, and in Keys the
 * key names for the order fields.
 */
package com.qualero.android.imsmart;

public class Constants 
{
	public static final String EMPTY = "";
	public static final String ACTION_ORDER = "com.qualero.amway.intent.order";
	
	
	/**
	 * Key names for order fields: order number, abono, amount, currency, and the customer's mobile
	 * and email.
	 */
	public static class Keys
	{
		public static final String ORDER_NO = "orderno";
		public static final String ABO_NO = "abono";
		public static final String AMOUNT = "amount";
		public static final String CURRENCY = "currency";
		public static final String CUSTOMER_MOBILE = "cust_mobile";
		public static final String CUSTOMER_EMAIL = "cust_email";
	}
}
