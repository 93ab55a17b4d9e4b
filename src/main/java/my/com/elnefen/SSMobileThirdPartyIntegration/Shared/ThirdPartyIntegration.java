/*
 * Builds a launch intent for the payment app, fills it from a request object plus any descriptions
 * queued on the shared instance, and starts it; later the app's answer is read from the intent
 * that brings an activity back. The singleton exists to hold queued descriptions between calls to
 * thirdPartyIntegrationRequestAddDescription and requestMPOSIntegration. The caller's context
 * doubles as an optional delegate, found by instanceof, for launch notices.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.Shared;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyDescriptionListVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyDescriptionVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationResponseVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkConstants;

/**
 * Hands a payment request to the payment app and reads its answer back from the return intent.
 */
public class ThirdPartyIntegration {

    /**
     * Callbacks a context can implement to hear about the launch; both run on the calling thread,
     * inside requestMPOSIntegration.
     */
    public interface ThirdPartyIntegrationDelegate {
        void thirdPartyIntegrationReceiverAppWillLaunch();

        void thirdPartyIntegrationReceiverAppDidLaunchFailed(Exception e);
    }

    private static ThirdPartyIntegration instance;

    /**
     * Descriptions added for the next request; each request takes them and starts a new list.
     */
    private final List<ThirdPartyDescriptionVO> descriptions = new ArrayList<>();

    public static synchronized ThirdPartyIntegration getInstance() {
        if (instance == null) {
            instance = new ThirdPartyIntegration();
        }
        return instance;
    }

    public void thirdPartyIntegrationRequestAddDescription(ThirdPartyDescriptionVO description) {
        descriptions.add(description);
    }

    /**
     * Starts the app whose package is the request's mposUrl, with every request field under its
     * SdkConstants key; the descriptions travel as one JSON list. A context that is a
     * ThirdPartyIntegrationDelegate is told before the launch, or of its failure.
     */
    public static void requestMPOSIntegration(Context context, ThirdPartyIntegrationRequestVO requestVO) {
        // The delegate is optional: a context that doesn't implement the interface gets no
        // notices, and any failure then ends silently in the catch.
        ThirdPartyIntegrationDelegate delegate = context instanceof ThirdPartyIntegrationDelegate
                ? (ThirdPartyIntegrationDelegate) context : null;
        ThirdPartyIntegration integration = getInstance();
        try {
            // getMposUrl is used as a package name, not a web address; a package that is missing
            // or has no launcher activity gives null, turned into ActivityNotFoundException so it
            // reaches the same catch as other failures.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(requestVO.getMposUrl());
            if (intent == null) {
                throw new ActivityNotFoundException(requestVO.getMposUrl() + " is not installed");
            }
            // The request's own descriptions come first, then the queued ones; e.g. two in the
            // request and one queued give a list of three.
            List<ThirdPartyDescriptionVO> all = new ArrayList<>();
            if (requestVO.getItemDescriptionArray() != null) {
                all.addAll(requestVO.getItemDescriptionArray());
            }
            all.addAll(integration.descriptions);
            ThirdPartyDescriptionListVO descriptionList = new ThirdPartyDescriptionListVO();
            descriptionList.setArrThirdPartyDescriptionList(all);

            // The descriptions travel as one JSON string built by DataMapper.toJSON; a
            // JSONException here lands in the catch and no app is started.
            intent.putExtra(SdkConstants.dscpKey, descriptionList.toJSON().toString());
            // Every remaining extra mirrors one request field under its SdkConstants key, whether
            // or not the field was set.
            intent.putExtra(SdkConstants.arrayOfObjectsKey, true);
            intent.putExtra(SdkConstants.urlKey, requestVO.getReturnUrl());
            intent.putExtra(SdkConstants.statusUrlKey, requestVO.getStatusUrl());
            intent.putExtra(SdkConstants.returnIntentNameKey, requestVO.getReturnIntentName());
            intent.putExtra(SdkConstants.idKey, requestVO.getDeveloperId());
            intent.putExtra(SdkConstants.currencyKey, requestVO.getCurrency());
            intent.putExtra(SdkConstants.amountKey, requestVO.getAmount());
            intent.putExtra(SdkConstants.customerMobileKey, requestVO.getCustomerMobileNo());
            intent.putExtra(SdkConstants.customerEmailKey, requestVO.getCustomerEmail());
            intent.putExtra(SdkConstants.authTokenKey, requestVO.getAuthToken());
            intent.putExtra(SdkConstants.transactionTokenKey, requestVO.getTransactionToken());
            intent.putExtra(SdkConstants.transactionUniqueIdKey, requestVO.getTransactionUniqueID());
            intent.putExtra(SdkConstants.transactionReaderSnKey, requestVO.getTransactionReaderSN());
            intent.putExtra(SdkConstants.voidPaymentKey, requestVO.isThirdPartyVoidPayment());
            intent.putExtra(SdkConstants.referenceNoKey, requestVO.getReferenceNo());
            intent.putExtra(SdkConstants.mposAutoLogoutKey, requestVO.isMposAutoLogout());
            intent.putExtra(SdkConstants.httpsKey, requestVO.isHTTPS());
            intent.putExtra(SdkConstants.thirdPartyUserIdKey, requestVO.getThirdPartyUserID());
            intent.putExtra(SdkConstants.actionTypeKey, requestVO.getActionType());
            intent.putExtra(SdkConstants.valueSeparatorKey, requestVO.getValueSeparator());
            intent.putExtra(SdkConstants.customFieldKey, requestVO.getCustomField());
            intent.putExtra(SdkConstants.integrationTypeKey, requestVO.getIntegrationType());
            intent.putExtra(SdkConstants.uuidKey, requestVO.getUuid());

            if (delegate != null) {
                // Called before startActivity, so the delegate hears "will launch" even when
                // startActivity then throws, and in that case also gets the failure callback.
                delegate.thirdPartyIntegrationReceiverAppWillLaunch();
            }
            context.startActivity(intent);
        } catch (Exception e) {
            if (delegate != null) {
                delegate.thirdPartyIntegrationReceiverAppDidLaunchFailed(e);
            }
        } finally {
            // Runs on success and failure alike, so queued descriptions go out with at most one
            // request and never carry over into the next.
            integration.descriptions.clear();
        }
    }

    /**
     * Reads the payment app's answer from the activity's intent, or gives null when it holds none.
     */
    @SuppressWarnings("unchecked")
    public static ThirdPartyIntegrationResponseVO processResponseMPOSIntegration(Activity activity) {
        // Only a bundle under SdkConstants.responseKey counts, so the method can be called on any
        // activity's intent and null means there is no answer.
        Bundle response = activity.getIntent().getBundleExtra(SdkConstants.responseKey);
        if (response == null) {
            return null;
        }
        ThirdPartyIntegrationResponseVO responseVO = new ThirdPartyIntegrationResponseVO();
        // Missing keys give null strings; nothing is validated or parsed here.
        responseVO.setStatusCode(response.getString(SdkConstants.statusKey));
        responseVO.setApprovalCode(response.getString(SdkConstants.approvalCodeKey));
        responseVO.setTransactionID(response.getString(SdkConstants.transIdKey));
        responseVO.setTraceNo(response.getString(SdkConstants.traceNoKey));
        responseVO.setCardNo(response.getString(SdkConstants.cardNoKey));
        // The custom field map is cast unchecked; a value of another Serializable type throws
        // ClassCastException here.
        responseVO.setCustomField((HashMap<String, String>) response.getSerializable(SdkConstants.customFieldKey));
        return responseVO;
    }
}
