/*
 * Pairs the userEncrypt and pwdEncrypt key names with fixed values for the user and password
 * entries.
 */
package com.qualero.android.imsmart;

public class ServiceConstant {
    public final static String KEY_USER_ENCRYPT = "userEncrypt";
    public final static String KEY_PWD_ENCRYPT = "pwdEncrypt";
    public final static String USER_ENCRYPT = "<user-encrypt>";
    public final static String PWD_ENCRYPT = "<pwd-encrypt>";
}
