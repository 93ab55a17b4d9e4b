/*
 * Reads its Promotion from the arguments bundle written by newInstance, lists its items with a
 * DeleteAdapter and recomputes the total after each quantity choice. Quantities come from a dialog
 * of resource strings parsed as ints; each pick updates the item, refreshes the list and the
 * total. The host activity must implement PromotionFragmentListener, and setBackClickListener must
 * be called before the view is built, since Back and Cancel get whatever listener is set at that
 * moment.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.adapter.DeleteAdapter;
import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.utils.Utils;

/**
 * Details of one promotion: its items, a quantity picker per row, and the total, green once the
 * promotion's rule is met and red until then. Add hands the promotion on only when it has passed.
 */
public class PromotionFragment extends Fragment {

	public static final String TAG = "PromotionFragment";

	private Promotion mPromotion;
	private PromotionFragmentListener listener;
	private View.OnClickListener clickListener;
	private DeleteAdapter mAdapter;
	private TextView mTotal;

	public interface PromotionFragmentListener {
		public void onAddToCart(Promotion promotion);
	}

	public static PromotionFragment newInstance(Promotion promotion) {
		PromotionFragment frag = new PromotionFragment();

		Bundle args = new Bundle();
		args.putSerializable(Promotion.PROMOTION_KEY, promotion);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException at attach time if the host activity does not
		// implement the listener.
		listener = (PromotionFragmentListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.promotion_fragment, container, false);
		mPromotion = (Promotion) getArguments().getSerializable(Promotion.PROMOTION_KEY);

		mAdapter = new DeleteAdapter(getActivity(), null, mPromotion.getPromotionItems());
		ListView listView = (ListView) v.findViewById(R.id.listView1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the promotion's item list directly, so the adapter must
				// show those items in the same order; the cast expects each to be a ProductItem.
				pickQuantity((ProductItem) mPromotion.getPromotionItems().get(position));
			}
		});

		mTotal = (TextView) v.findViewById(R.id.textTotal);
		showTotal();

		v.findViewById(R.id.btnBack).setOnClickListener(clickListener);
		v.findViewById(R.id.btnCancel).setOnClickListener(clickListener);
		v.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPromotion.isPassed()) {
					// Unselected items are dropped from the promotion before it is handed on; when
					// isPassed is false the tap does nothing and no item is removed.
					mPromotion.clearUnSelectedItems();
					listener.onAddToCart(mPromotion);
				}
			}
		});
		return v;
	}

	public void setBackClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	private void pickQuantity(final ProductItem item) {
		final String[] quantities = getResources().getStringArray(R.array.quantity);
		Utils.createAlertDialog(getActivity(), "Pick a quantity", quantities, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen string is parsed as an int, so every entry of the quantity array must
				// be a plain integer or NumberFormatException is thrown.
				item.setSelectedQty(Integer.parseInt(quantities[position]));
				mAdapter.notifyDataSetChanged();
				showTotal();
				Utils.dismissAlertDialog();
			}
		}).show();
	}

	private void showTotal() {
		mTotal.setText(String.format("%.2f", mPromotion.TotalPrice()));
		mTotal.setTextColor(getResources().getColor(
				mPromotion.isPassed() ? R.color.color_total_green : R.color.color_total_red));
	}
}
