/*
 * Lists a shopping cart as one section per promotion, each showing that promotion's items, and
 * lets the user delete a whole promotion from its header row. The cart arrives as a serializable
 * argument from newInstance and is turned into sections in onStart. It can also be given directly
 * through setShoppingCart. Tapping a header's delete text removes the promotion at that section
 * index from the cart, clears its items and refreshes the list. The back button's listener must be
 * set before onCreateView, because it is read only there.
 */
package com.qualero.android.imsmart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.adapter.SectionedAdapter;
import com.qualero.android.imsmart.adapter.ShoppingCartAdapter;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.model.ShoppingCart;

public class DeleteFragment extends Fragment
{
	public static final String TAG = "DeleteFragment";
	
	private ListView mListView;
	private View.OnClickListener clickListener;
	private ShoppingCart mShoppingCart;
	
	/**
	 * Sectioned adapter whose header rows carry the promotion description and a delete control.
	 * Each section's rows come from a ShoppingCartAdapter.
	 */
	SectionedAdapter adapter = new SectionedAdapter() {
		@Override
		protected void removeSection(Section section){}
		@Override
		protected void addSection(Section section){}
		
		@Override
		protected View getHeaderView(final String caption, final int index, final int section, final View convertView, final ViewGroup parent)
		{
	        // Inflates a new header row on every call instead of reusing convertView, so each row
	        // gets its own click listener bound to its own section index.
	        View result = getActivity().getLayoutInflater().inflate(R.layout.delete_header_row, null);
	        
	        final TextView mHeader = (TextView) result.findViewById(R.id.txtDescription);
	        final TextView mDelete = (TextView) result.findViewById(R.id.txtDelete);
	        
	        mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		    		// The section index also indexes the cart, because setAdapter adds one section
		    		// per promotion in the cart's iteration order.
		    		removeSection(section);
		    		removePromotion(section);
		    		notifyDataSetChanged();
				}
			});
	        
	        // The description view may be absent from the layout; if so, the row shows no caption.
	        if (mHeader != null)
	        	mHeader.setText(caption);
	        
	        return(result);
	    }
	};

	/**
	 * The cart travels as a Serializable under ShoppingCart.KEY and is read back in onStart.
	 */
	public static DeleteFragment newInstance(ShoppingCart shoppingCart) {
		DeleteFragment frag = new DeleteFragment();
    	
    	Bundle args = new Bundle();
    	args.putSerializable(ShoppingCart.KEY, shoppingCart);
    	frag.setArguments(args);
    	
    	return(frag);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.delete_fragment, container, false);
		mListView = (ListView) v.findViewById(R.id.listView1);
		// Whatever setBackClickListener stored is attached here. If nothing was set yet, the
		// button gets a null listener.
		v.findViewById(R.id.btnBack).setOnClickListener(clickListener);
		
		return v;
	}
	
	@Override  
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) { 
	    return AnimationUtils.loadAnimation(getActivity(), 
	            enter ? R.anim.slide_in_right : R.anim.slide_out_right); 
	} 
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Without arguments the list keeps whatever setShoppingCart gave it.
		Bundle args = getArguments();
		
		if (args != null) {
			ShoppingCart shoppingCart = (ShoppingCart) args.getSerializable(ShoppingCart.KEY);
			this.mShoppingCart = shoppingCart;
			
			setAdapter(shoppingCart);
		}
	}

	@Override
	public void onDetach() 
	{
        super.onDetach();
	}
	
	/**
	 * Adds one section per promotion: the caption is the promotion's description and the rows are
	 * its items. It then sets the combined adapter on the list, so mListView must already exist,
	 * which means it runs only after onCreateView.
	 */
	private void setAdapter(final ShoppingCart shoppingCart) 
	{
		for (Promotion promotion : shoppingCart) 
		{
            adapter.addSection(promotion.getPromotionDescription(), new ShoppingCartAdapter(this.getActivity(), promotion.getPromotionItems()));
		}
		mListView.setAdapter(adapter);
	}
	
	public void setBackClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}
	
	/**
	 * Reads the promotion before removing it, then clears its item list. Any other holder of that
	 * same list object sees it empty.
	 */
	private void removePromotion(int index) {
		Promotion selectedPromotion = mShoppingCart.get(index);
		mShoppingCart.remove(index);
		
		if (selectedPromotion != null) {
			selectedPromotion.getPromotionItems().clear();
		}
	}
	
	/**
	 * Replaces the cart and adds its sections. Like setAdapter, this needs the view to exist.
	 */
	public void setShoppingCart(ShoppingCart shoppingCart) {
		this.mShoppingCart = shoppingCart;
		setAdapter(shoppingCart);
	}
}
