/*
 * Connects network calls to parsed replies: findPromotionDetail posts form parameters through
 * Poster to a URL held in string resources. The static get...Response methods read an XML reply
 * string. Each builds a DOM with XMLParser, takes the first element whose tag name comes from the
 * key_return resource, and copies named child values into the fields of a plain response object.
 * getResultFromMPOS checks a third-party integration response on the calling activity. On success
 * it replaces the intent's extras with an empty Bundle, so the same result is not handled twice.
 */
package com.qualero.android.imsmart.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qualero.amway.R;
import com.qualero.android.imsmart.AppController;
import com.qualero.android.imsmart.common.CheckMobileApplicationResponse;
import com.qualero.android.imsmart.common.LoginAuthdistbusResponse;
import com.qualero.android.imsmart.common.RecognitionResponse;
import com.qualero.android.imsmart.common.ResponseRecognitionResponse;
import com.qualero.android.imsmart.model.User;

import java.util.ArrayList;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.ThirdPartyIntegration;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationResponseVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkConstants;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceHelper {

	/**
	 * Returns whatever Poster.post returns, so a null result means the request or reading the
	 * reply failed.
	 */
	public String findPromotionDetail(Context context, ArrayList<NameValuePair> params) {
		Poster poster = new Poster();
		return poster.post(context.getString(R.string.url_promotion), params);

	}

	public static ResponseRecognitionResponse getResponseRecognitionResponse(Context context, String xml) {

		XMLParser parser = new XMLParser();
		Document document = parser.getDomElement(xml);

		// The tag name comes from the key_return resource, and all four parsers here use it, so
		// changing that resource changes what each of them looks for.
		NodeList nodes = document.getElementsByTagName(context.getString(R.string.key_return));
		ResponseRecognitionResponse object = new ResponseRecognitionResponse();

		// Only the first matching element is read, and item(0) is null when the reply has no such
		// tag. What happens then is up to XMLParser.getValue.
		Element element = (Element) nodes.item(0);
		object.errorCode = parser.getValue(element, "errorCode");
		object.errorMsg = parser.getValue(element, "errorMsg");
		return object;
	}

	public static RecognitionResponse getRecognitionResponse(Context context, String xml) {

		XMLParser parser = new XMLParser();
		Document document = parser.getDomElement(xml);

		NodeList nodes = document.getElementsByTagName(context.getString(R.string.key_return));
		RecognitionResponse object = new RecognitionResponse();

		// Child tag names here are literal strings, unlike the login and version parsers, which
		// take them from string resources.
		Element element = (Element) nodes.item(0);
		object.aboDistNum = parser.getValue(element, "aboDistNum");
		object.aboName1 = parser.getValue(element, "aboName1");
		object.aboName2 = parser.getValue(element, "aboName2");
		object.awardCode = parser.getValue(element, "awardCode");
		object.awardNameTH = parser.getValue(element, "awardNameTH");
		object.awardPIN = parser.getValue(element, "awardPIN");
		object.awardType = parser.getValue(element, "awardType");
		object.errorCode = parser.getValue(element, "errorCode");
		object.errorMsg = parser.getValue(element, "errorMsg");
		object.firstQualify = parser.getValue(element, "firstQualify");
		object.recognitionURL = parser.getValue(element, "recognitionURL");
		return object;
	}


	public static LoginAuthdistbusResponse getLoginAuthdistbusResponse(Context context, String xml) {
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xml);

		NodeList nl = doc.getElementsByTagName(context.getString(R.string.key_return));
		LoginAuthdistbusResponse response = new LoginAuthdistbusResponse();

		Element e = (Element) nl.item(0);
		// replyCode is read from the tag named by key_reasonCode. The replyMessage key is
		// lower-cased before lookup, so a resource value of "ReplyMessage" would look up
		// "replymessage".
		response.replyCode = parser.getValue(e, context.getString(R.string.key_reasonCode));
		response.replyMessage = parser.getValue(e, context.getString(R.string.key_replyMessage).toLowerCase());
		response.requestType = parser.getValue(e, context.getString(R.string.key_requestType));

		return response;
	}

	public static CheckMobileApplicationResponse getMobileVersionResponse(Context context, String xml) {
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xml);

		NodeList nl = doc.getElementsByTagName(context.getString(R.string.key_return));
		CheckMobileApplicationResponse response = new CheckMobileApplicationResponse();

		Element e = (Element) nl.item(0);
		response.appName = parser.getValue(e, context.getString(R.string.key_appName));
		response.appVersion = parser.getValue(e, context.getString(R.string.key_appVersion));
		response.currVersion = parser.getValue(e, context.getString(R.string.key_currVersion));
		response.passwordID = parser.getValue(e, context.getString(R.string.key_passwordID));
		// trim() strips surrounding whitespace so callers can compare the code directly. It throws
		// NullPointerException if getValue returns null for this tag.
		response.replyCode = parser.getValue(e, context.getString(R.string.key_replyCode)).trim();
		response.replyMessage = parser.getValue(e, context.getString(R.string.key_replyMessage));
		response.userID = parser.getValue(e, context.getString(R.string.key_userID));
		return response;
	}

	/**
	 * Returns true only when the response is non-null, its status code equals
	 * SdkConstants.successCode, and the clearing block finishes without an exception. Every other
	 * path returns false.
	 */
	public static boolean getResultFromMPOS(Context context) {
		ThirdPartyIntegrationResponseVO rspVO = ThirdPartyIntegration
				.processResponseMPOSIntegration((Activity) context);

		if (rspVO != null && rspVO.getStatusCode().equals(SdkConstants.successCode)) {
			// Any exception in this block makes the method return false.
			User currentUser = AppController.getInstance().getCurrentUser();
			try {

				// Stay empty strings when the response has no custom field map.
				String dataSales = "";
				String dataAMT = "";
				if (rspVO.getCustomField() != null) {
					dataSales = rspVO.getCustomField().get("ABO No.");
					String dataOrder = rspVO.getCustomField().get("Order No.");
					dataAMT = rspVO.getCustomField().get("amount");
				}

				// Joins trace number and transaction ID with an underscore, so trace "000123" and
				// ID "TX9" give "000123_TX9".
				String AuthCode = String.format("%s_%s", rspVO.getTraceNo(), rspVO.getTransactionID());

				// Clear the MPOS result so it is not processed again
				((Activity) context).getIntent().replaceExtras(new Bundle());
				// Asks the integration again after the extras are replaced, to see whether any
				// result remains. The outcome is only logged and does not change the return value.
				ThirdPartyIntegrationResponseVO responseVO = ThirdPartyIntegration
						.processResponseMPOSIntegration((Activity) context);

				if (responseVO == null) {
					Log.d("cleardatasuccess", "clear");
				} else {
					Log.d("cleardatasuccess", "have data");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		return false;
	}

}
