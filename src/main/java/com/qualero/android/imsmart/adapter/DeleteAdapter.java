/*
 * Lists cart products in rows of the cart_item_row layout, showing each item's bitmap already held
 * in memory, its id, its name, four amounts to two decimals and a grouped quantity. getView
 * inflates a row only when no recycled one is offered, keeps the row's child views in a ViewHolder
 * stored as its tag, and on reuse just refills them from the list entry at that position. The list
 * given to the constructor is the one the ArrayAdapter base also holds, so edits to it appear
 * after notifyDataSetChanged.
 */
package com.qualero.android.imsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.model.Item;
import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.model.ShoppingCart;

import java.util.List;

public class DeleteAdapter extends ArrayAdapter<Item> {

	private LayoutInflater mInflater;
	private List<Item> mItems;
	private ShoppingCart mShoppingCart;

	public DeleteAdapter(Context context, ShoppingCart shoppingCart,
			List<Item> items) {
		super(context, 0, items);
		mShoppingCart = shoppingCart;
		mItems = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row to reuse, so a new one is inflated and
		// its views are looked up once here instead of on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cart_item_row, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.textProductId = (TextView) convertView
					.findViewById(R.id.textProductId);
			viewHolder.textProductName = (TextView) convertView
					.findViewById(R.id.textProductName);
			viewHolder.textPv = (TextView) convertView
					.findViewById(R.id.textPv);
			viewHolder.textBv = (TextView) convertView
					.findViewById(R.id.textBv);
			viewHolder.textAp = (TextView) convertView
					.findViewById(R.id.textAp);
			viewHolder.textCp = (TextView) convertView
					.findViewById(R.id.textCp);
			viewHolder.textQty = (TextView) convertView
					.findViewById(R.id.textQty);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every entry is cast to ProductItem, so this adapter needs a list of products only; any
		// other Item type at a visible position throws ClassCastException.
		ProductItem listItem = (ProductItem) mItems.get(position);
		viewHolder.imageView.setImageBitmap(listItem.getImage());
		viewHolder.textProductId.setText(listItem.getProductId());
		viewHolder.textProductName.setText(listItem.getProductName());
		// "%.2f" rounds to two places in the default locale, so a value of 12.5 shows as "12.50".
		viewHolder.textPv.setText(String.format("%.2f", listItem.getPv()));
		viewHolder.textBv.setText(String.format("%.2f", listItem.getBv()));
		viewHolder.textAp.setText(String.format("%.2f",
				listItem.getMemberPrice()));
		viewHolder.textCp.setText(String.format("%.2f",
				listItem.getOriginalPrice()));
		// "%,d" adds grouping separators, so a quantity of 1234 shows as "1,234" in an English
		// locale.
		viewHolder.textQty
				.setText(String.format("%,d", listItem.getSelectedQty()));
		return convertView;
	}

	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textProductId;
		TextView textProductName;
		TextView textPv;
		TextView textBv;
		TextView textAp;
		TextView textCp;
		TextView textQty;
	}
}
