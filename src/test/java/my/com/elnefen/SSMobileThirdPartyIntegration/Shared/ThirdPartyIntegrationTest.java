/*
 * Tests ThirdPartyIntegration's two calls. requestMPOSIntegration turns a request object into an
 * Intent for the terminal package and reports to the calling activity's delegate methods.
 * processResponseMPOSIntegration reads the terminal's return Intent back into a response object.
 * Caller is an Activity that records each delegate callback in order, so a test can assert exactly
 * which ones ran. PaymentTerminalApp.install must run before a launch can succeed, and
 * PaymentTerminalApp.answer builds the return Intent from the started request.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.Shared;

import android.app.Activity;
import android.content.Intent;

import com.qualero.android.imsmart.AppTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyDescriptionVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationResponseVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.terminal.PaymentTerminalApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment request, its launch callbacks and the response. */
@RunWith(AppTestRunner.class)
public class ThirdPartyIntegrationTest {

    /**
     * The delegate methods only append a label, so the list shows which callbacks ran for this
     * activity and in what order.
     */
    public static class Caller extends Activity implements ThirdPartyIntegration.ThirdPartyIntegrationDelegate {
        final List<String> calls = new ArrayList<>();

        public void thirdPartyIntegrationReceiverAppWillLaunch() {
            calls.add("will launch");
        }

        public void thirdPartyIntegrationReceiverAppDidLaunchFailed(Exception e) {
            calls.add("failed");
        }
    }

    /**
     * A request with every field set: the terminal package as mposUrl, the return package and
     * intent name, amount 99.50 in THB, auto logout, the payment action, one custom field and one
     * description titled Order No.
     */
    private static ThirdPartyIntegrationRequestVO request() {
        ThirdPartyIntegrationRequestVO request = new ThirdPartyIntegrationRequestVO();
        request.setMposUrl(PaymentTerminalApp.PACKAGE);
        request.setReturnUrl("com.qualero.amway");
        request.setReturnIntentName("com.qualero.amway.PAYMENT_RETURN");
        request.setAmount("99.50");
        request.setCurrency("THB");
        request.setMposAutoLogout(true);
        request.setActionType(ThirdPartyIntegrationRequestVO.ActionType.ActionTypePayment);
        LinkedHashMap<String, String> custom = new LinkedHashMap<>();
        custom.put("mid", "M-1");
        request.setCustomField(custom);
        ThirdPartyDescriptionVO order = new ThirdPartyDescriptionVO();
        order.setTitle("Order No.");
        order.setDescription("SO1");
        request.addItemDescription(order);
        return request;
    }

    @Test
    public void requestCarriesEveryFieldAndTheDescriptionsOnce() throws Exception {
        PaymentTerminalApp.install(RuntimeEnvironment.getApplication());
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        ThirdPartyIntegration.requestMPOSIntegration(caller, request());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(PaymentTerminalApp.PACKAGE, intent.getPackage());
        assertEquals("99.50", intent.getStringExtra(SdkConstants.amountKey));
        assertEquals("THB", intent.getStringExtra(SdkConstants.currencyKey));
        assertEquals("com.qualero.amway", intent.getStringExtra(SdkConstants.urlKey));
        assertEquals("com.qualero.amway.PAYMENT_RETURN", intent.getStringExtra(SdkConstants.returnIntentNameKey));
        assertTrue(intent.getBooleanExtra(SdkConstants.mposAutoLogoutKey, false));
        assertEquals(ThirdPartyIntegrationRequestVO.ActionType.ActionTypePayment, intent.getSerializableExtra(SdkConstants.actionTypeKey));
        // The custom field map arrives whole as a Serializable extra, and its toString shows the
        // single entry.
        assertEquals("{mid=M-1}", intent.getSerializableExtra(SdkConstants.customFieldKey).toString());
        // Descriptions travel as JSON under arrThirdPartyDescriptionList, so one added description
        // gives one entry.
        JSONArray descriptions = new JSONObject(intent.getStringExtra(SdkConstants.dscpKey)).getJSONArray("arrThirdPartyDescriptionList");
        assertEquals(1, descriptions.length());
        assertEquals("SO1", descriptions.getJSONObject(0).getString("description"));
        // A successful launch calls only the will-launch callback.
        assertEquals(List.of("will launch"), caller.calls);

        // A second request with only mposUrl set gets an empty description list, so the first
        // request's description does not carry over into the next request.
        ThirdPartyIntegrationRequestVO second = new ThirdPartyIntegrationRequestVO();
        second.setMposUrl(PaymentTerminalApp.PACKAGE);
        ThirdPartyIntegration.requestMPOSIntegration(caller, second);
        String next = shadowOf(caller).getNextStartedActivity().getStringExtra(SdkConstants.dscpKey);
        assertEquals(0, new JSONObject(next).getJSONArray("arrThirdPartyDescriptionList").length());
    }

    @Test
    public void launchWithoutTheAppFailsThroughTheDelegate() {
        // Nothing is installed here, so the launch fails: no activity starts and only the failed
        // callback is reported.
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        ThirdPartyIntegration.requestMPOSIntegration(caller, request());
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals(List.of("failed"), caller.calls);
    }

    @Test
    public void responseIsReadFromTheReturnIntentOrIsNull() throws Exception {
        PaymentTerminalApp.install(RuntimeEnvironment.getApplication());
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        ThirdPartyIntegration.requestMPOSIntegration(caller, request());
        Intent answer = PaymentTerminalApp.answer(shadowOf(caller).getNextStartedActivity());

        // The response has status 100 and custom fields that hold the description as Order No.
        // mapped to SO1, plus the amount 99.50.
        ThirdPartyIntegrationResponseVO response = ThirdPartyIntegration.processResponseMPOSIntegration(
                Robolectric.buildActivity(Activity.class, answer).get());
        assertEquals("100", response.getStatusCode());
        assertEquals("SO1", response.getCustomField().get("Order No."));
        assertEquals("99.50", response.getCustomField().get("amount"));
        // An activity started without the return extras gives null instead of a response.
        assertNull(ThirdPartyIntegration.processResponseMPOSIntegration(Robolectric.buildActivity(Activity.class).get()));
    }
}
