/*
 * Holds the fields of one item group exactly as given to the constructor; nothing here changes
 * them afterwards, and only the group image URL is readable from outside.
 */
package com.qualero.android.imsmart.model;

/**
 * The SKU group that a details reply describes.
 */
public class Product {
	private String itemCode;
	private String itemGroup;
	private boolean productGroup;
	private String groupName;
	private int groupStatus;
	private String groupStatusDesc;
	/**
	 * Whatever the caller passed, null included; nothing here checks it.
	 */
	private String groupImageURL;

	public Product(String itemCode, String itemGroup, boolean productGroup, String groupName, int groupStatus,
			String groupStatusDesc, String groupImageURL) {
		this.itemCode = itemCode;
		this.itemGroup = itemGroup;
		this.productGroup = productGroup;
		this.groupName = groupName;
		this.groupStatus = groupStatus;
		this.groupStatusDesc = groupStatusDesc;
		this.groupImageURL = groupImageURL;
	}

	public String getGroupImageURL() {
		return groupImageURL;
	}
}
