/*
 * Receives the ordered ShoppingCart as a serialized extra of a Constants.ACTION_ORDER broadcast,
 * rebuilds the list from all its promotions' items and shows the summed price to two decimals. The
 * receiver is registered in onCreate and unregistered in onDestroy, so those two calls must stay
 * paired in those callbacks.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.adapter.ShoppingCartAdapter;
import com.qualero.android.imsmart.model.Item;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.model.ShoppingCart;

import java.util.ArrayList;

/**
 * The Order tab. It listens for an ordered cart from the whole of its life, since a tab activity
 * is paused while another tab shows, then lists the cart and switches to its own tab.
 */
public class OrderActivity extends Activity {

	private ShoppingCartAdapter mAdapter;
	private TextView mTotal;

	private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showOrder((ShoppingCart) intent.getSerializableExtra(QrActivity.KEY_ORDER));
			// The switch uses a fixed index 0, so it depends on the order in which tabs were added
			// to the shared TabHost.
			AppController.getInstance().getTabHost().setCurrentTab(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		mAdapter = new ShoppingCartAdapter(this, new ArrayList<Item>());
		((ListView) findViewById(R.id.listView1)).setAdapter(mAdapter);
		mTotal = (TextView) findViewById(R.id.textTotal);
		registerReceiver(orderReceiver, new IntentFilter(Constants.ACTION_ORDER));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(orderReceiver);
		super.onDestroy();
	}

	private void showOrder(ShoppingCart cart) {
		// Clearing first makes each broadcast replace the previous order instead of appending to
		// it; the total adds each promotion's TotalPrice once, e.g. promotions of 12.50 and 7.25
		// show 19.75.
		mAdapter.clear();
		double total = 0;
		for (Promotion promotion : cart) {
			for (Item item : promotion.getPromotionItems()) {
				mAdapter.addItem(item);
			}
			total += promotion.TotalPrice();
		}
		mAdapter.notifyDataSetChanged();
		mTotal.setText(String.format("%.2f", total));
	}
}
