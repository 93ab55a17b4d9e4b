/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.qualero.android.imsmart.model;

public class PaymentEvent {
}
