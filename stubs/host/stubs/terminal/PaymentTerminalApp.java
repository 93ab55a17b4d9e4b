/*
 * Stand-in for the card-terminal payment app, which is another program and isn't here. It is
 * "installed" in Robolectric's package manager with a launcher activity, and answers a payment
 * request intent with the return intent that the real app would send back: an approved
 * transaction carrying the request's order number, member number and amount.
 */
package stubs.terminal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

public final class PaymentTerminalApp {

    public static final String PACKAGE = "com.example.mpos";
    private static final AtomicInteger traceNumbers = new AtomicInteger(100);

    private PaymentTerminalApp() {
    }

    public static void install(Context context) {
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".PaymentActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The return intent for a request that the app started this program with. */
    public static Intent answer(Intent request) throws JSONException {
        HashMap<String, String> customField = new HashMap<>();
        JSONArray descriptions = new JSONObject(request.getStringExtra(SdkConstants.dscpKey))
                .getJSONArray("arrThirdPartyDescriptionList");
        for (int i = 0; i < descriptions.length(); i++) {
            JSONObject description = descriptions.getJSONObject(i);
            customField.put(description.getString("title"), description.getString("description"));
        }
        customField.put("amount", request.getStringExtra(SdkConstants.amountKey));

        int trace = traceNumbers.incrementAndGet();
        Bundle response = new Bundle();
        response.putString(SdkConstants.statusKey, SdkConstants.successCode);
        response.putString(SdkConstants.approvalCodeKey, String.format(Locale.US, "A%05d", trace * 7 % 100000));
        response.putString(SdkConstants.traceNoKey, String.format(Locale.US, "%06d", trace));
        response.putString(SdkConstants.transIdKey, "T" + System.currentTimeMillis());
        response.putString(SdkConstants.cardNoKey, "************4242");
        response.putSerializable(SdkConstants.customFieldKey, customField);

        Intent reply = new Intent(request.getStringExtra(SdkConstants.returnIntentNameKey));
        reply.setPackage(request.getStringExtra(SdkConstants.urlKey));
        reply.putExtra(SdkConstants.responseKey, response);
        return reply;
    }
}
