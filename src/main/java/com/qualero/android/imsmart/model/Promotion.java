/*
 * Holds one promotion's reply fields and its item list, and decides whether the current selection
 * meets the promotion's condition. Every Item in promotionItems is cast to ProductItem, so any
 * other Item type throws ClassCastException. isPassed picks a rule from qcType: "E" compares the
 * member-price total, "F" the selected count, "G" checks each group from getGroups, and "SKU"
 * needs any selection. Any other qcType gives false. The groups map is built lazily and cached.
 */
package com.qualero.android.imsmart.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Promotion implements Serializable, Cloneable {
	public static final String PROMOTION_KEY = "promotion";

	/**
	 * Not serialized, so it is null after deserialization.
	 */
	private transient Bitmap image;
	private String status, statusDescription, replyCode, replyMessage;
	private String content, orderType;
	private String promotionNo = "";
	private String promotionDescription;
	private String promotionStartValue;
	private String promotionType;
	private String qcType;
	private String qrcode;
	
	/**
	 * All methods below cast each entry to ProductItem.
	 */
	private ArrayList<Item> promotionItems;// products list
	
	// add after added to cart
	private boolean addedToCart = false;
	
	// products of a "G" promotion, grouped by their group index
	private HashMap<Integer, ArrayList<Item>> mGroups = null;

	/**
	 * Shallow copy: the clone shares promotionItems and mGroups with the original, so changing its
	 * list also changes the original's.
	 */
	@Override
	protected Promotion clone() throws CloneNotSupportedException {
		return (Promotion) super.clone();
	}

	public Promotion() {
		promotionItems = new ArrayList<Item>();
	}
	
	/**
	 * Sums selectedQty over all items; an empty list gives 0.
	 */
	public int Count(){
		int result = 0;
		for(Item ii : promotionItems){
			ProductItem pi = (ProductItem)ii;
			result += pi.getSelectedQty();
		}
		return result;
	}
	
	/**
	 * Sums memberPrice times selectedQty: items at 10.0×2 and 5.5×1 give 25.5.
	 */
	public double TotalPrice(){
		double result = 0;
		for(Item ii : promotionItems){
			ProductItem pi = (ProductItem)ii;
			result += (pi.getMemberPrice() * pi.getSelectedQty());
		}
		return result;
	}
	
	/**
	 * qcType must be non-null, and for "E" and "F" promotionStartValue must parse as a number; it
	 * is re-parsed on every call.
	 */
	public boolean isPassed(){
		boolean isPassed = false;
		if(qcType.equals("E"))
			isPassed = (TotalPrice() >= Double.parseDouble(promotionStartValue));
		else if(qcType.equals("F"))
			isPassed = (Count() >= Double.parseDouble(promotionStartValue));
		else if(qcType.equals("G")){
			// Each group passes when at least one of its items has selectedQty ≥ orginQty; k
			// follows keySet iteration order, so passedArray[k] belongs to the k-th group.
			Set<Integer> groupIndex = this.getGroups().keySet();
			boolean[] passedArray = new boolean[groupIndex.size()];
			int k = 0;
			for(int index : groupIndex){
				for(Item ii : getGroups().get(index)){
					ProductItem item = (ProductItem)ii;
					if(item.getSelectedQty() >= item.getOrginQty()){
						// just pass
						passedArray[k] = true;
						break;
					}
				}
				k++;
			}
			// Starts true and ANDs every group, so groups {1: [qty 2, min 1]} and {2: [qty 0, min
			// 1]} give false, and no groups at all give true.
			isPassed = true;// just for init
			for(int i = 0;i < passedArray.length;i++)
				isPassed = isPassed && (passedArray[i]);
		}else if(qcType.equals("SKU")){
			if(Count() > 0)
				isPassed = true;
		}
		return isPassed;
	}
	
	/**
	 * Returns null unless qcType is "G". Otherwise it groups items by group index on first use;
	 * the map is rebuilt only while null or empty, so later changes to promotionItems do not reach
	 * a non-empty cache.
	 */
	public HashMap<Integer, ArrayList<Item>> getGroups() {
		if(!qcType.equals("G"))
			return null;
		if(mGroups == null || mGroups.size() == 0){
			mGroups = new HashMap<Integer, ArrayList<Item>>();
			for(Item ii : this.getPromotionItems()){
				ProductItem item = (ProductItem)ii;
				Integer groupIndex = item.getGroupIndex();
				if(mGroups.get(groupIndex) == null)
					mGroups.put(groupIndex, new ArrayList<Item>());
				mGroups.get(groupIndex).add(item);
			}
		}
		return mGroups;
		
	}
	
	/**
	 * Resets every quantity to 0 but keeps all items in the list.
	 */
	public void clearQuantity2Zero(){
		for(Item iiItem : promotionItems){
			((ProductItem)iiItem).setSelectedQty(0);
		}
	}
	
	/**
	 * Keeps only items with selectedQty > 0 and edits the existing list in place, so references
	 * from getPromotionItems see the change.
	 */
	public void clearUnSelectedItems(){
		ArrayList<Item> existedItems = new ArrayList<Item>();
		for(Item ii : promotionItems){
			ProductItem productItem = (ProductItem) ii;
			if (productItem.getSelectedQty() > 0) {
				existedItems.add(productItem);
			}
		}
		promotionItems.clear();
		promotionItems.addAll(existedItems);
	}


	public String getContent() {
		return content;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}


	public String getPromotionDescription() {
		return promotionDescription;
	}

	public void setPromotionDescription(String promotionDescription) {
		this.promotionDescription = promotionDescription;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Item> getPromotionItems() {
		return promotionItems;
	}
	public void setPromotionItems(ArrayList<Item> promotionItems) {
		this.promotionItems = promotionItems;
	}

	public String getPromotionNo() {
		return promotionNo;
	}

	public void setPromotionNo(String promotionNo) {
		this.promotionNo = promotionNo;
	}

	
	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public String getQcType() {
		return qcType;
	}

	public void setQcType(String qcType) {
		this.qcType = qcType;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getPromotionStartValue() {
		return promotionStartValue;
	}

	public void setPromotionStartValue(String promotionStartValue) {
		this.promotionStartValue = promotionStartValue;
	}

	public String getReplyCode() {
		return replyCode;
	}

	public void setReplyCode(String replyCode) {
		this.replyCode = replyCode;
	}

	public String getReplyMessage() {
		return replyMessage;
	}

	public void setReplyMessage(String replyMessage) {
		this.replyMessage = replyMessage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public boolean isAddedToCart() {
		return addedToCart;
	}

	public void setAddedToCart(boolean addedToCart) {
		this.addedToCart = addedToCart;
	}

}
