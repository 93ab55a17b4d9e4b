/*
 * Handles the return from the payment app: it reads the integration response and, on success,
 * checks it against the stored order in a hidden WebView before marking the payment as passed. The
 * WebView's tag selects the stage. With 777, test.html is loaded, onPageFinished calls its
 * callfunction with values from MyPreferences, and MyWebChromeClient takes the access token from
 * the alert text, switches the tag to 888 and loads test2.html. With 888, onPageFinished compares
 * the stored order number and amount with the bank's and, if both match, calls callfunction again;
 * that alert stores PaymentActivity.PASS_MARKER. Mismatches and alert errors close the activity.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.qualero.amway.R;
import com.qualero.android.imsmart.model.User;

import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.ThirdPartyIntegration;
import my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO.ThirdPartyIntegrationResponseVO;
import my.com.elnefen.SSMobileThirdPartyIntegration.security.SdkConstants;

import org.json.JSONObject;

public class WaitingActivity extends Activity implements ThirdPartyIntegration.ThirdPartyIntegrationDelegate{
	/**
	 * Values gathered across the stages: set in onCreate and the WebView callbacks, and read by
	 * the second stage of onPageFinished.
	 */
	String __partyId__,__access_token__,__prefixDomain__,__ordernumber__,__amount__,__ordernumber__from_bank_return__,__amount__from_bank_return__,__ApprovalCode__;
	private WebView webviewProcess;
	Context context;
	private ImageButton backButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppController.getInstance().getTabHost().getCurrentTab() == 0){
            setContentView(R.layout.waiting_red);
        }else{
            setContentView(R.layout.waiting_blue);
        }
        
        // Preferences read and written in the WebView callbacks go through this application
        // context.
        context = AppController.getInstance().getBaseContext();
        ThirdPartyIntegrationResponseVO responseVO = ThirdPartyIntegration.processResponseMPOSIntegration(this);
		
        // Only a response whose status code equals SdkConstants.successCode is processed;
        // otherwise the activity closes at once.
        if(responseVO!=null && responseVO.getStatusCode().equals(SdkConstants.successCode)){
	        
        	//GET USERNAME
        	User user = AppController.getInstance().getCurrentUser();
        	
	        //Process Start Bank Return
	        try{
	            String aboNo="";
	            // Without custom fields, the bank order number stays null. The order-number check
	            // below then fails, nothing is sent and the activity finishes.
	            if(responseVO.getCustomField()!=null){
		            aboNo = responseVO.getCustomField().get("ABO No.");
	            	__ordernumber__from_bank_return__ = responseVO.getCustomField().get("Order No.");
	            	__amount__from_bank_return__ = responseVO.getCustomField().get("amount");
	            }
	            
	            // Joins trace number and transaction ID with an underscore; trace 12 and ID 34
	            // give "12_34".
	            String authCode = String.format("%s_%s",responseVO.getTraceNo(),responseVO.getTransactionID());
	            String cardNo = responseVO.getCardNo();
	            String statusCode = responseVO.getStatusCode();
	            __ApprovalCode__ = responseVO.getApprovalCode();
	            String userName = user.getUserName();
	                        
	            String siteName = context.getString(R.string.siteName);
	            
	            //start processing
	            webviewProcess = (WebView)findViewById(R.id.webviewProcess);
	            // The WebView stays hidden; it only runs page scripts whose alert text carries the
	            // results back.
	            webviewProcess.setVisibility(View.GONE);
	            WebSettings webSettings = webviewProcess.getSettings();
	            webSettings.setJavaScriptEnabled(true);
	            webSettings.setAllowUniversalAccessFromFileURLs(true);
	            webSettings.setAllowFileAccessFromFileURLs(true);
	            
	             
	             //CALL ACCESS TOKEN open
	             webviewProcess.setWebChromeClient( new MyWebChromeClient());
	             //Webview tag, differentiate between tokenAPI & loginAPI
	             webviewProcess.setTag(777);
	             
	             final WebViewClient webClient = new WebViewClient(){
	                    
	     	    	// Every navigation request is blocked, so the WebView stays on the loaded
	     	    	// asset page.
	     	    	@Override
	     	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	     	            return true;
	     	        }
	                    
	     	    	@Override 
	    	        public void onPageFinished(WebView view, String url) {
	    	           super.onPageFinished(view, url);
	    	           
	    	           // First stage: once test.html has loaded, callfunction is invoked with the
	    	           // prefix domain and client credentials from MyPreferences, and "DEFAULT" is
	    	           // used for any missing key.
	    	           if(view.getTag().toString().equals("777")){
	    	        	   view.setVisibility(View.GONE);
	    	            	 SharedPreferences pref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
	    	            	 __prefixDomain__ = pref.getString("prefixDomain", "DEFAULT");
	    	            	 String clientId = pref.getString("client_id", "DEFAULT");
	    	                 String clientSecret = pref.getString("client_secret", "DEFAULT");
	    	                 
	    	           		 String seedCallSP = "javascript:alert(callfunction(" + "301878"
	    													 + "," + "12345678"
	    													 + ",'%1$s'"				//__prefixDomain__
	    												   	 + ",'%2$s'"				//__client_id__
	    												   	 + ",'%3$s'"				//__client_secret__
	    												   	 + "))";
	    	            
	    	           		// Each value is escaped by jsStringContent before it is placed between
	    	           		// the single quotes of the call.
	    	           		String functionCallSP = String.format(seedCallSP, jsStringContent(__prefixDomain__), jsStringContent(clientId), jsStringContent(clientSecret));	    	            
	    	            
	    	            	 view.loadUrl(functionCallSP);
	    	           } else if(view.getTag().toString().equals("888")){
	    	        	   	// Second stage, reached after the token alert has switched the tag and
	    	        	   	// loaded test2.html.
	    	        	   	view.setVisibility(View.GONE);
		                    
		                    SharedPreferences pref2 = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
	    	            	 __ordernumber__ = pref2.getString("order_number", "DEFAULT");
	    	            	 __amount__ = pref2.getString("amount", "DEFAULT");
	    	            	 __partyId__ = pref2.getString("partyId", "DEFAULT");
	    	            	 __prefixDomain__ = pref2.getString("prefixDomain", "DEFAULT");
	    	            	 
	    	            	 //Check that order number & amount from bank match
	    	            	 if(__ordernumber__.equals(__ordernumber__from_bank_return__)){

		    	            	 // Amounts are compared as floats, so "10.0" and "10.00" count as
		    	            	 // equal while "10.00" and "10.01" do not.
		    	            	 float valueA = Float.parseFloat(__amount__);		//my amount
		    	            	 float valueB = Float.parseFloat(__amount__from_bank_return__);		//bank amount
		    	            	 if(Float.compare(valueA, valueB) == 0){
		    	            		 Log.d("LogApproveCode",__ApprovalCode__);
				                     // Six quoted arguments: access token, stored amount, order
				                     // number, party ID, prefix domain and approval code, each
				                     // escaped.
				                     String seedCallMID = "javascript:alert(callfunction('%1$s','%2$s','%3$s','%4$s','%5$s','%6$s'))";
				                     String loadAPI2 = String.format(seedCallMID, jsStringContent(__access_token__), jsStringContent(__amount__), jsStringContent(__ordernumber__), jsStringContent(__partyId__), jsStringContent(__prefixDomain__), jsStringContent(__ApprovalCode__));
				                     view.loadUrl(loadAPI2);
		    	            	 }else{
		    	            		 Log.d("LogTag", "amount not equal!");
		    	            		 finish();
		    	            	 }
	    	            	 }else{
	    	            		 finish();
	    	            	 }
	    	           }
	    	        }
	     	    	
	     	    };
	     	    
	     	     webviewProcess.setWebViewClient(webClient);	     	    
	     	     // Starts the first stage; the rest runs in the client callbacks after onCreate
	     	     // returns.
	     	     webviewProcess.loadUrl("file:///android_asset/test.html");		
	            
	            // Clear into reset again
	            getIntent().replaceExtras(new Bundle());        
	            // Once the extras are replaced with an empty Bundle, the response is read again
	            // only to log whether it is now gone.
	            if (ThirdPartyIntegration.processResponseMPOSIntegration(this) == null) {
	    			Log.d("cleardatasuccess","clear");
	    		}else{
	    			Log.d("cleardatasuccess","have data");
	    		}
	            
	        }catch(Exception e){
	            // Errors during setup only print a stack trace; the activity stays open.
	            e.printStackTrace();
	        }
	        //Process End Bank Return   
        
        }else{
        	finish();
        }
        
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Encodes a value for use inside a quoted JavaScript string literal in a javascript: URL
	private static String jsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  {
            // Alerts carry each stage's JSON result. In stage 777 the access_token is stored, the
            // tag is switched to 888 and test2.html is loaded, which brings onPageFinished into
            // the second stage; bad JSON closes the activity.
            if(view.getTag().toString().equals("777")){
	            try{
	                // The alert is confirmed before parsing, so the page's script is released even
	                // when parsing fails.
	                result.confirm();
	                JSONObject yourJson = new JSONObject(message);
	                __access_token__ = yourJson.getString("access_token");
	                
	                webviewProcess.setTag(888);
	                webviewProcess.loadUrl("file:///android_asset/test2.html");
	                
	            }catch (Exception e){
	                Log.e(this.getClass().toString(), e.getMessage());
	                finish();
	            }
            }else if(view.getTag().toString().equals("888")){
            	try{
            		
            		Log.d("LogTag", message);
                    result.confirm();
                    JSONObject yourJson = new JSONObject(message);
                    // The reply must contain balanceAmount; without it getString throws and the
                    // activity closes without writing the marker.
                    String balanceAmount = yourJson.getString("balanceAmount");
                    Log.d("LogName", balanceAmount);
                    
                    // Mark the process as passed
                    SharedPreferences.Editor editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();                                   
                    // Stores PaymentActivity.PASS_MARKER with itself as value, committed
                    // synchronously before the activity finishes.
                    editor.putString(PaymentActivity.PASS_MARKER, PaymentActivity.PASS_MARKER);
                    editor.commit();
                    finish();
                    
                }catch (Exception e){
                    Log.e(this.getClass().toString(), e.getMessage());
                    finish();
                }
            	
            }
            
            // Returning true means the WebView shows no alert dialog of its own for either tag.
            return true;
        }
    }

	/**
	 * Both launch callbacks of the integration delegate are left empty.
	 */
	@Override
	public void thirdPartyIntegrationReceiverAppWillLaunch() {
	}


	@Override
	public void thirdPartyIntegrationReceiverAppDidLaunchFailed(Exception e) {
	}
	
	// Back button is disabled
	@Override
	public void onBackPressed() {
		return;
	}

}
