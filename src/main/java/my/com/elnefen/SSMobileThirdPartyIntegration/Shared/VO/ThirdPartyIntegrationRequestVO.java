/*
 * Gathers every input for one third-party request as plain mutable fields: target and return
 * addresses, payment amount and currency, customer contact details, tokens, transaction
 * identifiers and flags. The two nested enums choose which operation is requested and whether the
 * flow is normal or SSO. Apart from the separator getter's fallback and addItemDescription, the
 * methods only store and return fields. Nothing checks that fields are filled or consistent, so
 * callers must set what their chosen ActionType needs.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO;

import java.util.LinkedHashMap;
import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.ThirdPartyIntegration;

public class ThirdPartyIntegrationRequestVO {

    private String mposUrl;
    private String returnUrl;
    @Deprecated
    private String statusUrl;
    private String returnIntentName;
    private String developerId;
    private String currency;
    private String amount;
    private String customerMobileNo;
    private String customerEmail;
    private String authToken;
    private String transactionToken;
    private String transactionUniqueID;
    private String transactionReaderSN;
    /**
     * Marks the request as a void of an earlier payment; it defaults to false like the other
     * boolean flags.
     */
    private boolean isThirdPartyVoidPayment;
    private String referenceNo;
    private String errorCode;
    private boolean isMposAutoLogout;
    @Deprecated
    private LinkedHashMap<String, String> itemDescriptionHashMap;
    private List<ThirdPartyDescriptionVO> itemDescriptionArray;
    private boolean isHTTPS;
    private String thirdPartyUserID;
    private ActionType actionType;
    /**
     * Starts as a single pipe; setting it to null is tolerated because the getter falls back to
     * the same pipe.
     */
    private String valueSeparator = "|";
    /**
     * Insertion-ordered map, so extra key/value pairs are iterated in the order the caller added
     * them.
     */
    private LinkedHashMap<String, String> customField;
    private IntegrationType integrationType;
    @Deprecated
    private String uuid;

    /**
     * Does not touch this object's itemDescriptionArray; the entry is passed to the shared
     * ThirdPartyIntegration singleton, so it lands wherever that singleton keeps descriptions,
     * regardless of which request instance called it.
     */
    public void addItemDescription(ThirdPartyDescriptionVO obj) {
        final ThirdPartyIntegration thirdPartyIntegration = ThirdPartyIntegration.getInstance();
        thirdPartyIntegration.thirdPartyIntegrationRequestAddDescription(obj);
    }

    public String getMposUrl() {
        return mposUrl;
    }

    public void setMposUrl(String mposUrl) {
        this.mposUrl = mposUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    @Deprecated
    public String getStatusUrl() {
        return statusUrl;
    }

    @Deprecated
    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    public String getReturnIntentName() {
        return returnIntentName;
    }

    public void setReturnIntentName(String returnIntentName) {
        this.returnIntentName = returnIntentName;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public boolean isMposAutoLogout() {
        return isMposAutoLogout;
    }

    public void setMposAutoLogout(boolean mposAutoLogout) {
        isMposAutoLogout = mposAutoLogout;
    }

    @Deprecated
    public LinkedHashMap<String, String> getItemDescriptionHashMap() {
        return itemDescriptionHashMap;
    }

    @Deprecated
    public void setItemDescriptionHashMap(LinkedHashMap<String, String> itemDescriptionHashMap) {
        this.itemDescriptionHashMap = itemDescriptionHashMap;
    }

    public List<ThirdPartyDescriptionVO> getItemDescriptionArray() {
        return itemDescriptionArray;
    }

    public void setItemDescriptionArray(List<ThirdPartyDescriptionVO> itemDescriptionArray) {
        this.itemDescriptionArray = itemDescriptionArray;
    }

    public boolean isHTTPS() {
        return isHTTPS;
    }

    public void setHTTPS(boolean HTTPS) {
        isHTTPS = HTTPS;
    }

    public String getThirdPartyUserID() {
        return thirdPartyUserID;
    }

    public void setThirdPartyUserID(String thirdPartyUserID) {
        this.thirdPartyUserID = thirdPartyUserID;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns the stored separator, or a pipe when it is null, so callers never get null; an empty
     * string is still returned as is.
     */
    public String getValueSeparator() {
        return valueSeparator == null ? "|" : valueSeparator;
    }

    public void setValueSeparator(String valueSeparator) {
        this.valueSeparator = valueSeparator;
    }

    @Deprecated
    public String getUuid() {
        return uuid;
    }

    @Deprecated
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public LinkedHashMap<String, String> getCustomField() {
        return customField;
    }

    public void setCustomField(LinkedHashMap<String, String> customField) {
        this.customField = customField;
    }

    public String getTransactionUniqueID() {
        return transactionUniqueID;
    }

    public void setTransactionUniqueID(String transactionUniqueID) {
        this.transactionUniqueID = transactionUniqueID;
    }

    public String getTransactionReaderSN() {
        return transactionReaderSN;
    }

    public void setTransactionReaderSN(String transactionReaderSN) {
        this.transactionReaderSN = transactionReaderSN;
    }

    public boolean isThirdPartyVoidPayment() {
        return isThirdPartyVoidPayment;
    }

    public void setThirdPartyVoidPayment(boolean thirdPartyVoidPayment) {
        isThirdPartyVoidPayment = thirdPartyVoidPayment;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public IntegrationType getIntegrationType() {
        return integrationType;
    }

    public void setIntegrationType(IntegrationType integrationType) {
        this.integrationType = integrationType;
    }

    /**
     * Selects which operation the request asks for; ActionTypeUndefined is available for a request
     * whose operation has not been chosen.
     */
    public enum ActionType {
        ActionTypeGetToken,
        ActionTypePayment,
        ActionTypeSalesHistory,
        ActionTypeGetTransactionStatus,
        ActionTypeVoidPayment,
        ActionTypeCreditSettlement,
        ActionTypeRefund,
        ActionTypeUndefined
    }

    /**
     * Distinguishes a normal integration from an SSO one; the field holding it starts as null
     * until set.
     */
    public enum IntegrationType {
        IntegrationTypeNormal,
        IntegrationTypeSSO
    }
}
