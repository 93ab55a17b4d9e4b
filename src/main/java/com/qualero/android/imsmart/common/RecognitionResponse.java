/*
 * Public-field holder for a recognition reply: error code and message, member names, award
 * details, first qualification and recognition URL.
 */
package com.qualero.android.imsmart.common;

public class RecognitionResponse {
    public String errorCode;
    public String errorMsg;
    public String aboName1;
    public String aboName2;
    public String awardCode;
    public String awardNameTH;
    public String aboDistNum;
    public String awardType;
    public String awardPIN;
    public String firstQualify;
    public String recognitionURL;
}
