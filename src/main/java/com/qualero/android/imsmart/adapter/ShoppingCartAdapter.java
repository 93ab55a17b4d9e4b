package com.qualero.android.imsmart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.model.Item;
import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShoppingCartAdapter extends ArrayAdapter<Item> {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Item> mItems;
	/**
	 * One listener instance is passed to every displayImage call made by this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new Utils.AnimateFirstDisplayListener();
	private LoadinImageListener loadingImageListener;
	/**
	 * Any message at all triggers the callback, and only if a listener has been set; the
	 * no-argument Handler runs on the looper of the thread that builds the adapter.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingImageListener != null) {
				loadingImageListener.loadingImageCompleted();
			}
		}
	};

	/**
	 * Static, so every adapter instance uses the same loader singleton.
	 */
	static ImageLoader imageLoader = ImageLoader.getInstance();

	public ShoppingCartAdapter(Context baseContext,
			ArrayList<Item> shoppingCartItems) {
		super(baseContext, 0, shoppingCartItems);
		mContext = baseContext;
		mItems = shoppingCartItems;
		mInflater = (LayoutInflater) baseContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setImageLoadingListener(LoadinImageListener listener) {
		loadingImageListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
		// Alternates row backgrounds by position: row 0 gets table1, row 1 gets table2, row 2 gets
		// table1 again.
		if (position % 2 == 1) {
			convertView.setBackgroundResource(R.drawable.table2);
		} else {
			convertView.setBackgroundResource(R.drawable.table1);
		}

		// Like DeleteAdapter, every visible entry must be a ProductItem; a header entry here
		// throws ClassCastException.
		ProductItem listItem = (ProductItem) mItems.get(position);
		// Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg" while other characters pass
		// through as they are.
		String tempUrl = listItem.getImageUrl().replace(" ", "%20");
		imageLoader.displayImage(tempUrl, viewHolder.imageView,
				Utils.getDisplayImageOptions(), animateFirstListener);

		viewHolder.textProductId.setText(listItem.getProductId());
		viewHolder.textProductName.setText(listItem.getProductName());
		viewHolder.textPv.setText(String.format("%.2f", listItem.getPv()));
		viewHolder.textBv.setText(String.format("%.2f", listItem.getBv()));
		viewHolder.textAp.setText(String.format("%.2f",
				listItem.getMemberPrice()));
		viewHolder.textCp.setText(String.format("%.2f",
				listItem.getOriginalPrice()));
		viewHolder.textQty
				.setText(String.format("%,d", listItem.getSelectedQty()));
		return convertView;
	}

	/**
	 * For a product whose id is already listed with quantity 2, adding one with quantity 3 leaves
	 * a single entry with quantity 5. A new id adds the result of clone() rather than the passed
	 * object; if cloning throws, the stack trace is printed and nothing is added.
	 */
	public void addItem(Item item) {
		if (item.isHeader()) {
			mItems.add(item);
		} else {
			ProductItem newProduct = (ProductItem) item;
			ProductItem existProduct = findProduct(newProduct.getProductId());
			if (existProduct == null) {
				try {
					mItems.add((Item) newProduct.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			} else {
				existProduct.setSelectedQty(newProduct.getSelectedQty()
						+ existProduct.getSelectedQty());
			}
		}
	}

	/**
	 * Linear scan that skips header entries and returns the first product whose id equals the
	 * given one, or null if none does.
	 */
	private ProductItem findProduct(String productId) {
		for (Item item : mItems) {
			if (item.isHeader()) {
				continue;
			} else {
				ProductItem product = (ProductItem) item;
				if (product.getProductId().equals(productId)) {
					return product;
				}
			}
		}
		return null;
	}

	/**
	 * Callback that imageHandler invokes when it handles a message.
	 */
	public interface LoadinImageListener {
		public void loadingImageCompleted();
	}
	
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
