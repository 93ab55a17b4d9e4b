/*
 * Holds string constants for the MPOS payment integration: interest-type values, field-name keys,
 * transaction-type values and shop codes for the production and UAT environments.
 */
package com.qualero.android.imsmart;

public class ThirdPartyField {
    
	public final static String kMPOS_InterestTypeMerchant = "merchant";
    public static final String kMPOS_InterestTypeSupplier = "supplier";
    public static final String kMPOS_InterestTypeCustomer = "customer";
    public static final String kMPOS_InterestTypeSpecial = "special";

    /**
     * Field-name keys, written in camelCase, unlike the lowercase interest-type values above.
     */
    public static final String kMPOS_MID = "mid";
    public static final String kMPOS_TransactionType = "transactionType";
    public static final String kMPOS_InstalmentTerm = "instalmentTerm";
    public static final String kMPOS_InstalmentProductCode = "instalmentProductCode";
    public static final String kMPOS_InstalmentInterestType = "instalmentInterestType";
    public static final String kMPOS_InstalmentSupplierID = "instalmentSupplierID";
    public static final String kMPOS_InstalmentSerialNumber = "instalmentSerialNumber";
    
    /**
     * Transaction-type values, one for a full payment and one for an instalment plan.
     */
    public static final String kMPOS_TransactionTypeFull = "MerchantPaymentMethodTypeFull";
    public static final String kMPOS_TransactionTypeInstalment = "MerchantPaymentMethodTypeEPP";
    
    public static final String SHOP_PRODUCTION = "YOUR_PRODUCTION_SHOP_CODE";	//PROD
    public static final String SHOP_UAT = "YOUR_UAT_SHOP_CODE";		//UAT shop code
}
