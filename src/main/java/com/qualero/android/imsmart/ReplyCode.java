/*
 * Holds the reply code that QrActivity treats as a successful promotion lookup.
 */
package com.qualero.android.imsmart;

public class ReplyCode {
    public final static String SUCCESS = "000";
}
