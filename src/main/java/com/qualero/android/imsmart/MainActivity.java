/*
 * Hosts three tabs, for order, payment and promotion, each running its own activity inside a
 * TabActivity. onCreate registers the TabHost with AppController before adding the tabs. addTab
 * gives each tab an indicator inflated from tab_indicator, showing its label and icon, and sets
 * the tab's activity as its content.
 */
package com.qualero.android.imsmart;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualero.amway.R;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	private IntentFilter intentFilter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Registered before any tab is added, so AppController holds the host that will contain
		// all three tabs.
		AppController.getInstance().setTabHost(getTabHost());

		addTab(getString(R.string.order),
			R.drawable.ic_tab_order, OrderActivity.class);
		addTab(getString(R.string.payment), R.drawable.ic_tab_payment,
			PaymentActivity.class);
		// The promotion tab runs QrActivity.
		addTab(getString(R.string.Promotion), R.drawable.ic_tab_promotion,
			QrActivity.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void addTab(String label, int drawableId, Class<?> c) {
		TabHost tabHost = getTabHost();

		Intent intent = new Intent(this, c);
		// The tag is "tab" plus the label, for example "tabOrder", so distinct labels give
		// distinct tags.
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + label);

		// The tab widget is passed only for layout parameters. attachToRoot is false because the
		// TabHost adds the indicator itself.
		View tabIndicator = LayoutInflater.from(this).inflate(
			R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(label);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		spec.setIndicator(tabIndicator);
		// The content is an intent, so the TabHost starts that activity inside the tab.
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
}
