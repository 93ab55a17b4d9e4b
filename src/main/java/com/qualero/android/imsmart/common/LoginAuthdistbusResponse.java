/*
 * Public-field holder for a login reply's code, message and request type.
 */
package com.qualero.android.imsmart.common;

public class LoginAuthdistbusResponse {
    public String replyCode;
    public String replyMessage;
    public String requestType;
}
