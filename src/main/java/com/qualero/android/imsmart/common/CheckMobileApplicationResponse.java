/*
 * Plain holder for a service reply's code, message, app, version and user fields, with no logic.
 */
package com.qualero.android.imsmart.common;

public class CheckMobileApplicationResponse {
    public String replyCode;
    public String replyMessage;
    public String appName;
    public String appVersion;
    public String userID;
    public String passwordID;
    public String currVersion;
}
