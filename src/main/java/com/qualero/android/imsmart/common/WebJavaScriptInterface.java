/*
 * Turns a query-style string posted from web page script into a payment request handled by another
 * installed app. processContent splits the string on '&', reads thirteen values by position, and
 * stops if any value is missing or the requested amount is not a finite non-negative number. It
 * then saves the order number, consumer id, amount and party id to shared preferences. After a 10
 * ms delay it checks the target package: if it has a launch intent, it builds an Order and a
 * ThirdPartyIntegrationRequestVO and passes them to ThirdPartyIntegration; otherwise it opens the
 * package's store listing.
 */
package com.qualero.android.imsmart.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.qualero.amway.R;
import com.qualero.android.imsmart.AppController;
import com.qualero.android.imsmart.ThirdPartyField;
import com.qualero.android.imsmart.model.Order;

import java.util.LinkedHashMap;
import java.util.Locale;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.ThirdPartyIntegration;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyDescriptionVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationRequestVO;

public class WebJavaScriptInterface {

	/**
	 * Used for preferences, string resources, package lookups and starting activities;
	 * showInMarket also casts it to Activity, so it must be one when the target app is absent.
	 */
	Context context;

	private Handler myHandler = new Handler();


	public WebJavaScriptInterface(Context context) {
		this.context = context;
	}

	/**
	 * Callable from page script. The first '&' piece must hold a URL followed by '?' and the first
	 * name=value pair, and twelve more pairs follow in fixed order; names are ignored and only
	 * positions matter.
	 */
	@JavascriptInterface
	public void processContent(String data) {
		if (data == null) {
			return;
		}
		Log.d("PARAM",data);
		String[] pairs = data.split("&");
		// Fewer than 13 pieces means at least one positional field is absent, so the call does
		// nothing.
		if (pairs.length < 13) {
			return;
		}
		String[] urlParts = pairs[0].split("\\?");
		if (urlParts.length < 2) {
			return;
		}
		String amount = paramValue(urlParts[1]);
		String mid = paramValue(pairs[1]);
		String currency = paramValue(pairs[2]);
		String transaction_type = paramValue(pairs[3]);
		final String requested_amount = paramValue(pairs[4]);
		String timestamp = paramValue(pairs[5]);
		String tpi_reference_no = paramValue(pairs[6]);
		String orderParam = paramValue(pairs[7]);
		final String consumer_id = paramValue(pairs[8]);
		String verified = paramValue(pairs[9]);
		String partyId = paramValue(pairs[10]);
		final String emaildata = paramValue(pairs[11]);
		final String phonedata = paramValue(pairs[12]);
		if (amount == null || mid == null || currency == null || transaction_type == null
				|| requested_amount == null || timestamp == null || tpi_reference_no == null
				|| orderParam == null || consumer_id == null || verified == null
				|| partyId == null || emaildata == null || phonedata == null) {
			return;
		}
		// Only text before the first '_' is kept, so "A123_7" gives "A123"; a value made only of
		// underscores splits to an empty array, which the length check catches.
		String[] orderParts = orderParam.split("_");
		if (orderParts.length == 0) {
			return;
		}
		final String order_number = orderParts[0];
		double parsedAmount;
		try {
			parsedAmount = Double.parseDouble(requested_amount);
		} catch (NumberFormatException e) {
			return;
		}
		// Rejects strings that parseDouble accepts but that are not usable amounts, such as "NaN",
		// "Infinity" or "-5".
		if (Double.isNaN(parsedAmount) || Double.isInfinite(parsedAmount) || parsedAmount < 0) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("order_number", order_number);
		edit.putString("consumer_id", consumer_id);
		edit.putString("amount", requested_amount);
		edit.putString("partyId", partyId);
		// commit writes synchronously, so the values are stored before the delayed payment step
		// runs.
		edit.commit();

		new Handler().postDelayed(
			new Runnable(){
				@Override
				public void run(){
					String targetPackage = context.getString(R.string.targetPackage);

					if (isAppInstalled(targetPackage))
					{
						/// SSMobileThirdPartyIntegration
						try
						{
							// Parses the same string already validated above, so this cannot fail
							// and matches parsedAmount.
							double paymentAmount = Double.parseDouble(requested_amount);

							// Put the order in current user
							Order order = new Order(consumer_id, order_number, paymentAmount);
							// Attaches the order to the current user before handing control to the
							// other app.
							AppController.getInstance().getCurrentUser().setOrder(order);

							/*************** This is optional custom field ****************/
							LinkedHashMap<String, String> customFieldList = new LinkedHashMap<String, String>();
							customFieldList.put(ThirdPartyField.kMPOS_MID, "YOUR_MERCHANT_ID");
							customFieldList.put(ThirdPartyField.kMPOS_TransactionType, ThirdPartyField.kMPOS_TransactionTypeFull);

							/***************** 	setting itemListDescriptionVO details **************/
							ThirdPartyDescriptionVO thirdPartyDescriptionVO = new ThirdPartyDescriptionVO();
							thirdPartyDescriptionVO.setTitle("Order No.");
							thirdPartyDescriptionVO.setDescription(order_number);

							ThirdPartyDescriptionVO thirdPartyDescriptionVO2 = new ThirdPartyDescriptionVO();
							thirdPartyDescriptionVO2.setTitle("ABO No.");
							thirdPartyDescriptionVO2.setDescription(consumer_id);

							//******************************* setting ThirdPartyIntegrationRequestVO details *****************//

							ThirdPartyIntegrationRequestVO thirdPartyIntegrationRequestVO = new ThirdPartyIntegrationRequestVO();
							thirdPartyIntegrationRequestVO.setCurrency("THB");
							// Locale.US keeps '.' as the decimal separator; 12.5 becomes "12.50"
							// and 3.456 becomes "3.46".
							thirdPartyIntegrationRequestVO.setAmount(String.format(Locale.US, "%.2f", paymentAmount));
							thirdPartyIntegrationRequestVO.setMposAutoLogout(true);

							// Important -- For returning with package name
							thirdPartyIntegrationRequestVO.setReturnUrl(context.getApplicationContext().getPackageName());
							thirdPartyIntegrationRequestVO.setCustomerEmail(emaildata);
							thirdPartyIntegrationRequestVO.setCustomerMobileNo(phonedata);
							/********************************** package name of mpos**************************/
							thirdPartyIntegrationRequestVO.setMposUrl(targetPackage);
							thirdPartyIntegrationRequestVO.setCustomField(customFieldList);
							thirdPartyIntegrationRequestVO.addItemDescription(thirdPartyDescriptionVO);
							thirdPartyIntegrationRequestVO.addItemDescription(thirdPartyDescriptionVO2);
							thirdPartyIntegrationRequestVO.setActionType(ThirdPartyIntegrationRequestVO.ActionType.ActionTypePayment);
							thirdPartyIntegrationRequestVO.setThirdPartyUserID(consumer_id);
							thirdPartyIntegrationRequestVO.setReturnIntentName(context.getString(R.string.returnIntent));
							ThirdPartyIntegration.requestMPOSIntegration(context, thirdPartyIntegrationRequestVO);
						}
						catch (Exception e)
						{
							// Any failure while building or sending the request is only printed;
							// the preferences saved earlier stay in place.
							e.printStackTrace();
						}
					}
					else
					{
						showInMarket(targetPackage);
					}
				}
			}, 10
		);
	}

	/**
	 * Returns the text after the first '=' up to any second '=', or null when nothing follows it:
	 * "amount=12.50" gives "12.50", and "amount=" gives null because split drops trailing empty
	 * strings.
	 */
	private static String paramValue(String param) {
		String[] pair = param.split("=");
		return pair.length > 1 ? pair[1] : null;
	}

	private void showInMarket(String packageName){
		Uri marketUri = Uri.parse(String.format("market://details?id=%s", packageName));
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(marketIntent);

		((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	/**
	 * Treats a package as installed only when the package manager can supply a launch intent for
	 * it.
	 */
	protected boolean isAppInstalled(String targetPackage) {
		return (context.getPackageManager().getLaunchIntentForPackage(targetPackage) != null);
	}
}
