/*
 * A plain mutable bean filled by processResponseMPOSIntegration from the returned bundle; a field
 * stays null when its key was absent, and the getters return the stored objects, the custom field
 * map included, not copies.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO;

import java.util.HashMap;

/**
 * What the payment app returns for a transaction.
 */
public class ThirdPartyIntegrationResponseVO {

    /**
     * Kept as the payment app's text; this class does not interpret it.
     */
    private String statusCode;
    private String approvalCode;
    private String transactionID;
    private String traceNo;
    private String cardNo;
    private HashMap<String, String> customField;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public HashMap<String, String> getCustomField() {
        return customField;
    }

    /**
     * Stores the given map by reference, so later changes to it show through getCustomField.
     */
    public void setCustomField(HashMap<String, String> customField) {
        this.customField = customField;
    }
}
