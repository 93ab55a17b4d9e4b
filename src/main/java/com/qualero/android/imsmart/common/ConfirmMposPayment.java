/*
 * Reports an mPOS card payment to the server in the background and logs when the server confirms
 * it. doInBackground encrypts fixed service credentials, posts the payment fields taken from
 * params to the confirm URL, and parses the reply with ServiceHelper into a
 * CheckMobileApplicationResponse. Any exception along the way gives a null result, which
 * onPostExecute ignores.
 */
package com.qualero.android.imsmart.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.qualero.amway.R;
import com.qualero.android.imsmart.ServiceConstant;
import com.qualero.android.imsmart.ThankyouActivity;
import com.qualero.android.imsmart.utils.AESEncrypter;
import com.qualero.android.imsmart.utils.Poster;
import com.qualero.android.imsmart.utils.ServiceHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfirmMposPayment extends AsyncTask<String, Void, CheckMobileApplicationResponse> {
	private Context mContext;
	public ConfirmMposPayment(Context context)
	{
		mContext = context;
	}
	   @Override
	    protected CheckMobileApplicationResponse doInBackground(String... Params) {

	        CheckMobileApplicationResponse parsedResponse;
	        try {
	        	ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

	        	String userEncrypt = AESEncrypter.encrypt("YOUR_SERVICE_USER");
				String pwdEncrypt = AESEncrypter.encrypt("YOUR_SERVICE_PASSWORD");
				data.add(new BasicNameValuePair(ServiceConstant.KEY_USER_ENCRYPT, userEncrypt));
				data.add(new BasicNameValuePair(ServiceConstant.KEY_PWD_ENCRYPT, pwdEncrypt));
				// Params entries 2 through 13 are read in this fixed order, so callers must pass
				// at least fourteen values. A shorter array throws, and the task yields null.
				data.add(new BasicNameValuePair("requestUserId", Params[2]));
				data.add(new BasicNameValuePair("aboNo", Params[3]));
				data.add(new BasicNameValuePair("orderNo", Params[4]));
				data.add(new BasicNameValuePair("amount", Params[5]));
				data.add(new BasicNameValuePair("tranOrderInfo", Params[6]));
				data.add(new BasicNameValuePair("cardType", Params[7]));
				data.add(new BasicNameValuePair("transResponseCode", Params[8]));
				data.add(new BasicNameValuePair("transAuthCode", Params[9]));
				data.add(new BasicNameValuePair("paymentBy", Params[10]));
				data.add(new BasicNameValuePair("tranType", Params[11]));
				data.add(new BasicNameValuePair("siteName", Params[12]));
				data.add(new BasicNameValuePair("deviceInfo", Params[13]));

				Poster poster = new Poster();
				// The raw reply text goes straight to the parser; a parse failure returns null
				// through the inner catch.
				String s = poster.post(mContext.getString(R.string.url_confirmMposPayment), data);
	            try {
	            	parsedResponse = ServiceHelper.getMobileVersionResponse(mContext, s);
	            } catch (Exception e) {
	                e.printStackTrace();
	                return null;
	            }

	 
	        	return parsedResponse;
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        
	        return null;
	    }
	   
	   @Override
	    protected void onPostExecute(CheckMobileApplicationResponse obj)
	    {
		   if(obj != null)
		   {
			   // Only a reply code equal to the successCode string is logged. Any other reply, or
			   // a null result, has no effect.
			   if(obj.replyCode.equals(mContext.getString(R.string.successCode)))
			   {
				   Log.i("Login", "confirmed payment success.");
			   }
		   }
	   }
	   
	   private void showThankyou()
	   {
		   Intent intent = new Intent(mContext, ThankyouActivity.class);
		   mContext.startActivity(intent);
	   }
}
