/*
 * Holds one product line of a promotion: identifiers, PV/BV values, original and member prices, an
 * image URL and a bitmap. Promotion reads selectedQty for counts and totals, reads memberPrice for
 * totals, and reads groupIndex and orginQty to group items and test each group. The bitmap is
 * transient, so it is not serialized and is null after deserialization. clone is Object's shallow
 * copy, so strings and the bitmap are shared with the source item.
 */
package com.qualero.android.imsmart.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ProductItem implements Item, Serializable , Cloneable {
	/**
	 * Not serialized; reload it from imageUrl after deserializing.
	 */
	private transient Bitmap image;
	private boolean downloadedImage = false;
	/**
	 * Key used by Promotion.getGroups to place this item in a group.
	 */
	private int mGroupIndex;
	private String promotionNo;
	private String productId;
	private String ProductName;
	private double pv;
	private double bv;
	/**
	 * Quantity chosen by the user; Promotion.Count sums it and TotalPrice multiplies it by
	 * memberPrice.
	 */
	private int selectedQty;
	/**
	 * Minimum selectedQty for this item to satisfy its group in a "G" promotion.
	 */
	private int orginQty;
	private double originalPrice;
	private double memberPrice;
	private String imageUrl;
	public ProductItem(){}
	public ProductItem(String promotionNo, String productId, String productName, double pv, double bv, int selectedQty,
			double originalPrice, double memberPrice, String imageUrl, Bitmap image) {
		super();
		this.promotionNo = promotionNo;
		this.productId = productId;
		ProductName = productName;
		this.pv = pv;
		this.bv = bv;
		this.selectedQty = selectedQty;
		this.originalPrice = originalPrice;
		this.memberPrice = memberPrice;
		this.imageUrl = imageUrl;
		this.image = image;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public int getGroupIndex() {
		return mGroupIndex;
	}
	public void setGroupIndex(int mGroupIndex) {
		this.mGroupIndex = mGroupIndex;
	}
	public String getPromotionNo() {
		return promotionNo;
	}
	public void setPromotionNo(String promotionNo) {
		this.promotionNo = promotionNo;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public double getPv() {
		return pv;
	}
	public void setPv(double pv) {
		this.pv = pv;
	}
	public double getBv() {
		return bv;
	}
	
	public int getOrginQty() {
		return orginQty;
	}
	public void setOrginQty(int orginQty) {
		this.orginQty = orginQty;
	}
	public void setBv(double bv) {
		this.bv = bv;
	}
	public int getSelectedQty() {
		return selectedQty;
	}
	public void setSelectedQty(int selectedQty) {
		this.selectedQty = selectedQty;
	}
	public double getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}
	public double getMemberPrice() {
		return memberPrice;
	}
	public void setMemberPrice(double memberPrice) {
		this.memberPrice = memberPrice;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	
	
	@Override
	public boolean isHeader() {
		// Products are never headers.
		return false;
	}
	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setDownloadedImage(boolean downloadedImage) {
		this.downloadedImage = downloadedImage;
	}
	@Override
	public boolean isDownloadedImage() {
		return downloadedImage;
	}
}
