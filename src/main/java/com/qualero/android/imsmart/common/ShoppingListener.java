/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.qualero.android.imsmart.common;

public interface ShoppingListener {
}
