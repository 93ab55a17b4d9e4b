/*
 * Public-field holder for a recognition reply's error code and message.
 */
package com.qualero.android.imsmart.common;

public class ResponseRecognitionResponse {
    public String errorCode;
    public String errorMsg;
}
