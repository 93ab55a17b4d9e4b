/*
 * Shopping cart held as a serializable list of Promotion objects.
 */
package com.qualero.android.imsmart.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCart extends ArrayList<Promotion> implements Serializable {
	public static final String KEY = "cart";
}
