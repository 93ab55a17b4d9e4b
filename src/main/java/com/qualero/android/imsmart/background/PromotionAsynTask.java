/*
 * Looks up a scanned code's promotion off the UI thread and hands the result to a Handler.
 * doInBackground posts the encrypted credentials, site, device, member number and code to the
 * promotion URL, then reads the first return element into a Promotion. When its qcType matches the
 * SKU type, a second post to the details URL sends the code as itemCode, and that reply supplies
 * the items and image. Otherwise the items come from the promotionItems elements of the first
 * reply. onPreExecute shows a loading dialog, and onPostExecute sends the result, which may be
 * null, and then closes the dialog.
 */
package com.qualero.android.imsmart.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualero.amway.R;
import com.qualero.android.imsmart.ReplyCode;
import com.qualero.android.imsmart.ServiceConstant;
import com.qualero.android.imsmart.model.Item;
import com.qualero.android.imsmart.model.Product;
import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.utils.AESEncrypter;
import com.qualero.android.imsmart.utils.CommonUtils;
import com.qualero.android.imsmart.utils.Poster;
import com.qualero.android.imsmart.utils.Utils;
import com.qualero.android.imsmart.utils.XMLParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PromotionAsynTask extends AsyncTask<String, Void, Promotion> {
	
	private static final String TAG = "PromotionAsynTask";
	private Context mContext;

	private Handler mHandler;
	private ProgressDialog progress;

	/**
	 * The handler receives the finished Promotion, or null, as Message.obj. The context supplies
	 * the URLs, the type strings and the loading dialog.
	 */
	public PromotionAsynTask(Context context, Handler handler) {		
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onPreExecute() {
		CommonUtils.showLoadingDialog("Processing...", mContext);
	}

	@Override
	protected Promotion doInBackground(String... params) {
		String xmlResponse;
		Promotion promotion;

		// Only an empty array is turned away here. The code below reads six entries, so a shorter
		// array throws inside the try and the task yields null.
		final int length = params.length;
		if (length == 0)
			return null;

		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		
		try {
			// Expected param order is user, password, site name, device info, member number,
			// scanned code; only the first two are encrypted before sending.
			String userEncrypt = AESEncrypter.encrypt(params[0]);
			String pwdEncrypt = AESEncrypter.encrypt(params[1]);
			String SiteName = params[2];
			String deviceInfo = params[3];
			String AboNo = params[4];
			String QRCode = params[5];
			// The first request always sends this field empty.
			String qualificationItemType = "";

			data.add(new BasicNameValuePair(ServiceConstant.KEY_USER_ENCRYPT, userEncrypt));
			data.add(new BasicNameValuePair(ServiceConstant.KEY_PWD_ENCRYPT, pwdEncrypt));
			data.add(new BasicNameValuePair("siteName", SiteName));
			data.add(new BasicNameValuePair("deviceInfo", deviceInfo));
			data.add(new BasicNameValuePair("aboNo", AboNo));
			data.add(new BasicNameValuePair("qrcode", QRCode));
			data.add(new BasicNameValuePair("qualificationItemType", qualificationItemType));
			
			Poster poster = new Poster();
			xmlResponse = poster.post(mContext.getString(R.string.url_promotion), data);
			// GetPromotion fills in the SKU type when the reply has no qcType, so such replies
			// also take the details branch below.
			promotion = this.GetPromotion(xmlResponse);
			if (promotion != null) {
				if (promotion.getQcType().equals(mContext.getString(R.string.type_sku))) {
					// The details request reuses the list with the same credentials, site, device
					// and member number. The scanned code goes out as itemCode, and no qrcode or
					// qualificationItemType is sent.
					data.clear();
					data.add(new BasicNameValuePair(ServiceConstant.KEY_USER_ENCRYPT, userEncrypt));
					data.add(new BasicNameValuePair(ServiceConstant.KEY_PWD_ENCRYPT, pwdEncrypt));
					data.add(new BasicNameValuePair("siteName", SiteName));
					data.add(new BasicNameValuePair("deviceInfo", deviceInfo));
					data.add(new BasicNameValuePair("aboNo", AboNo));
					data.add(new BasicNameValuePair("itemCode", QRCode));
	
					poster = new Poster();
					xmlResponse = poster.post(mContext.getString(R.string.url_promotion_details), data);
					Product product = this.GetProduct(xmlResponse);
					// If the details reply cannot be read into a Product, the promotion keeps what
					// the first reply gave and its items are not set here.
					if (product != null) {
						// A readable product is reported as status 3 with a success reply code,
						// whatever the first reply said.
						promotion.setStatus("3");
						promotion.setReplyCode(ReplyCode.SUCCESS);
						// Items come from the productItems elements of the details reply, each
						// starting with one selected.
						promotion.setPromotionItems(this.GetProductItems(xmlResponse));
						// Without a group image, show the first item's image instead
						if (Utils.isNullOrEmpty(product.getGroupImageURL()) && promotion.getPromotionItems().size() > 0) {
							ProductItem item = (ProductItem)promotion.getPromotionItems().get(0);
							if (item != null) promotion.setContent(item.getImageUrl());
						} else {
							// This branch is also taken when the group image is empty and there
							// are no items, in which case content becomes that empty value.
							promotion.setContent(product.getGroupImageURL());
						}
					}
				}
				else {
					// Non-SKU promotions take their items from the promotionItems elements of the
					// first reply.
					promotion.setPromotionItems(this.GetPromotionItems(xmlResponse));
				}
			}
		} catch (Exception ex) {
			// A failure in encryption, posting or parsing ends in a null result rather than a
			// partly filled promotion.
			ex.printStackTrace();
			promotion = null;
		}

		return promotion;
	}

	@Override
	protected void onPostExecute(Promotion obj) {
		// Message.obj is null after a failure, so the handler has to check it. The dialog is
		// closed only after the message is sent.
		Message msg = new Message();
		msg.obj = obj;
		mHandler.sendMessage(msg);
		CommonUtils.dismissLoadingDialog();
	}	
	
	/**
	 * Reads the fields of the first element tagged with the key_return string into a new
	 * Promotion, and returns null if reading throws.
	 */
	private Promotion GetPromotion(String xmlData) {
		
		Promotion promotion = null;
		
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlData);
        NodeList nodes = doc.getElementsByTagName(mContext.getString(R.string.key_return));
        Element rootElement = (Element) nodes.item(0);
		try {
            promotion = new Promotion();
            promotion.setContent(parser.getValue(rootElement, "content"));
            promotion.setOrderType(parser.getValue(rootElement, "orderType"));
            promotion.setPromotionDescription(parser.getValue(rootElement,"promotionDescription"));
            promotion.setQrcode(parser.getValue(rootElement, "qrcode"));
            promotion.setPromotionNo(parser.getValue(rootElement,"promotionNo"));
            promotion.setPromotionStartValue(parser.getValue(rootElement,"promotionStartValue"));
            promotion.setPromotionType(parser.getValue(rootElement,"promotionType"));
            promotion.setQcType(parser.getValue(rootElement, "qcType"));
            promotion.setReplyCode(parser.getValue(rootElement, "replyCode"));
            promotion.setReplyMessage(parser.getValue(rootElement, "replyMessage"));
            promotion.setStatus(parser.getValue(rootElement, "status"));
            promotion.setStatusDescription(parser.getValue(rootElement,"statusDescription"));
            
            // A missing or empty qcType is treated as SKU with promotion type N. For example, a
            // reply without qcType goes on to the details request.
            if (Utils.isNullOrEmpty(promotion.getQcType())) {
            	promotion.setQcType(mContext.getString(R.string.type_sku));
            	promotion.setPromotionType("N");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return promotion;
	}
	
	/**
	 * Builds a Product from the first return element of the details reply. productGroup is true
	 * only for the text true in any case. A groupStatus that is not an integer, such as an empty
	 * value, makes parseInt throw, so null is returned.
	 */
	private Product GetProduct(String xmlData) {
		
		Product product = null;
		
        XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xmlData);
        NodeList nodes = doc.getElementsByTagName(mContext.getString(R.string.key_return));
        Element rootElement = (Element) nodes.item(0);
		try {
            //Composing product
            String itemCode = parser.getValue(rootElement, "itemCode");
            String itemGroup = parser.getValue(rootElement, "itemGroup");
            boolean productGroup = Boolean.parseBoolean(parser.getValue(rootElement, "productGroup"));
            String groupName = parser.getValue(rootElement, "groupName");
            int groupStatus = Integer.parseInt(parser.getValue(rootElement, "groupStatus")); 
            String groupStatusDesc = parser.getValue(rootElement, "groupStatusDesc");
            String groupImageURL = parser.getValue(rootElement, "groupImage");
            
            product = new Product(itemCode, itemGroup, productGroup, groupName, groupStatus, groupStatusDesc, groupImageURL);
            
        } catch (Exception ex) {
        	ex.printStackTrace();
        	return null;
        }
		
		return product;
	}
	
	/**
	 * Turns every promotionItems element into a ProductItem, parsing prices, points and quantity
	 * as numbers. A single unparsable value makes the whole result null rather than a shorter
	 * list.
	 */
	private ArrayList<Item> GetPromotionItems(String xml_data) {
		XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml_data);
        
        NodeList nodes = doc.getElementsByTagName("promotionItems");
        
        ArrayList<Item> items = new ArrayList<Item>();
        // looping through all promotionItems nodes
        try{
        for (int i = 0; i < nodes.getLength(); i++)
        {
        	Element promotionItem = (Element) nodes.item(i);
            
    		ProductItem item = new ProductItem();
    		item.setBv(Double.parseDouble(parser.getValue(promotionItem, "bv")));
    		item.setProductId(parser.getValue(promotionItem, "item"));
    		item.setProductName(parser.getValue(promotionItem, "itemDescription"));
    		item.setImageUrl(parser.getValue(promotionItem, "itemImage"));
    		item.setMemberPrice(Double.parseDouble(parser.getValue(promotionItem,"memberPrice")));
    		item.setOriginalPrice(Double.parseDouble(parser.getValue(promotionItem,"originalPrice")));
    		item.setPv(Double.parseDouble(parser.getValue(promotionItem,"pv")));
    		item.setOrginQty(Integer.parseInt(parser.getValue(promotionItem,"qualificationQuantity")));
    		// The selection starts at the qualifying quantity; for example, qualificationQuantity
    		// 2 gives orginQty 2 and selectedQty 2.
    		item.setSelectedQty(item.getOrginQty());
    		// An empty qualificationItemType puts the item in group 0. Otherwise its integer value
    		// is the group index, and a non-number throws.
    		item.setGroupIndex(TextUtils.isEmpty(parser.getValue(promotionItem,"qualificationItemType")) ? 0 : Integer.parseInt(parser.getValue(promotionItem,"qualificationItemType")));
     
            // adding item to item list
            items.add(item);
        	
        }
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        	items = null;
        }    

		return items;
	}
	
	/**
	 * Follows the same pattern as GetPromotionItems but for productItems elements. There is no
	 * qualification quantity or group, and each item starts with one selected.
	 */
	private ArrayList<Item> GetProductItems(String xml_data) {
		XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml_data);
        
        NodeList nodes = doc.getElementsByTagName("productItems");
        
        ArrayList<Item> items = new ArrayList<Item>();
        // looping through all productItems nodes
        try{
        for (int i = 0; i < nodes.getLength(); i++)
        {
        	Element productItem = (Element) nodes.item(i);
            
    		ProductItem item = new ProductItem();
    		item.setBv(Double.parseDouble(parser.getValue(productItem, "bv")));
    		item.setProductId(parser.getValue(productItem, "item"));
    		item.setProductName(parser.getValue(productItem, "itemDescription"));
    		item.setImageUrl(parser.getValue(productItem, "itemImage"));
    		item.setMemberPrice(Double.parseDouble(parser.getValue(productItem,"memberPrice")));
    		item.setOriginalPrice(Double.parseDouble(parser.getValue(productItem,"originalPrice")));
    		item.setPv(Double.parseDouble(parser.getValue(productItem,"pv")));
    		item.setSelectedQty(1);//default.
     
            // adding item to item list
            items.add(item);
        	
        }
        }catch(Exception ex){
        	ex.printStackTrace();
        	items = null;
        }

		return items;
	}
}
