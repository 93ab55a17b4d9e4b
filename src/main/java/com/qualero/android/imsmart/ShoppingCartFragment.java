/*
 * Runs the shopping-cart screen: a camera preview for scanning, a preview image of the current
 * promotion and a sectioned list of promotion items. The host activity must implement
 * ShoppingCartFragmentListener, ZBarScanner and QrCallback; onAttach casts it to each, and
 * scanning, removing a promotion and ordering go through those callbacks. mShoppingCart holds the
 * added promotions and mPromotion the one last shown or added. showPromotion rebuilds the list
 * from either by refilling mShoppingCartAdapter and notifying the wrapping SectionedAdapter. After
 * an order is confirmed, switchTab makes the next onResume open the delete dialog.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.adapter.SectionedAdapter;
import com.qualero.android.imsmart.adapter.ShoppingCartAdapter;
import com.qualero.android.imsmart.model.Item;
import com.qualero.android.imsmart.model.ProductItem;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.model.QrCallback;
import com.qualero.android.imsmart.model.ShoppingCart;
import com.qualero.android.imsmart.scanner.CameraPreview;
import com.qualero.android.imsmart.scanner.ZBarScanner;
import com.qualero.android.imsmart.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShoppingCartFragment extends Fragment implements ShoppingCartAdapter.LoadinImageListener {
	
	private static final String TAG = "ShoppingCartFragment";
	private ListView mListView;
	private ImageView mProductPreview;
	public static ShoppingCartFragment instance;
	private QrCallback mQrCallback;
	ZBarScanner mScannerCallback;
	ShoppingCartFragmentListener listener;
	
	private ShoppingCartAdapter mShoppingCartAdapter;
	/**
	 * Item list handed to mShoppingCartAdapter when that adapter is created in onCreateView.
	 */
	private ArrayList<Item> mPromotionItems = new ArrayList<Item>();	
	private ShoppingCart mShoppingCart;
	/**
	 * Promotion that the quantity, add and order buttons act on; set by updatePromotion and
	 * addPromotion, and cleared by the delete-all choice.
	 */
	private Promotion mPromotion = null;
	/**
	 * Set once an order is confirmed; onResume then opens the delete dialog and resets it, but
	 * only while the cart holds at least one promotion.
	 */
	private boolean switchTab = false;
	
	private FrameLayout mCameraPreview;
	private Button btnQty;
	private ImageButton btnLogout;
	
	/*
	 * Define a custom adapter as Section wrapper.
	 */
	SectionedAdapter adapter = new SectionedAdapter() { 
		// Inflates a fresh header row on every call and ignores convertView, caption and indices,
		// so headers never reuse a recycled view.
		@Override protected View getHeaderView(String caption, int index, int section, View convertView, ViewGroup parent)	{
			// Inflate a layout file and get references of views defined in a layout file
			convertView = getActivity().getLayoutInflater().inflate(R.layout.cart_header_row, null);
			return convertView;
		} 

		// Empty hooks, so adding or removing a section triggers nothing extra here.
		@Override
		protected void removeSection(Section section) {
		}

		@Override
		protected void addSection(Section section) {
		} 
	};
	
	/**
	 * Lets the host activity decide how a promotion is removed from the cart passed to it.
	 */
	public interface ShoppingCartFragmentListener {
        public void onDeletePromotion(ShoppingCart shoppingCart);
    }
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    
	    // This makes sure that the container activity has implemented the callback interface. If not, it throws an exception
	    try {
	        listener = (ShoppingCartFragmentListener) activity;
	        mScannerCallback = (ZBarScanner)activity;
	        mQrCallback = (QrCallback)activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement Listener");
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.shopping_cart_fragment, container, false);
		mCameraPreview = (FrameLayout) rootView.findViewById(R.id.cameraPreview);
		mProductPreview = (ImageView) rootView.findViewById(R.id.ImagePreview);
		mListView=(ListView) rootView.findViewById(R.id.ListView01);

		// The cart and adapter are built only on the first view creation; a recreated view reuses
		// them, so the cart contents survive and the section is not added twice.
		if (mShoppingCartAdapter == null) {
			mShoppingCart = new ShoppingCart ();
			mShoppingCartAdapter = new ShoppingCartAdapter(getActivity(), mPromotionItems);
			// Set a listener to be invoked when an image has been loaded, to refresh the list
			mShoppingCartAdapter.setImageLoadingListener(this);
			adapter.addSection("Section1", mShoppingCartAdapter);
		}
		mListView.setAdapter(adapter);
		
		btnQty = (Button)rootView.findViewById(R.id.btnQty);
		btnQty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePromotionQuantiy();
			}
		});
		
		rootView.findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPromotion(mPromotion);
			}
		});
		
		rootView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDeleteItem();
			}
		});
		rootView.findViewById(R.id.btnOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderPromotion();
			}
		});
		
		ImageButton btnScan = (ImageButton)rootView.findViewById(R.id.btnScan);
		// The scan button may be absent from the layout, so its listener is set only when the view
		// is found.
		if (btnScan != null) {
			btnScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mScannerCallback.startScanning();
				}});
		}
		
		// No listener is set here; onResume attaches it and onPause removes it, so logout responds
		// only while the fragment is resumed.
		btnLogout = (ImageButton)rootView.findViewById(R.id.btnLogout);
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
	    super.onResume(); 
	    
	    // With an empty cart the flag is not reset, so the prompt waits for a later resume with
	    // items in the cart.
	    if (switchTab) {
	    	if (mShoppingCart.size() > 0) {
	    		switchTab = false;
	    		confirmDeleteItem();
	    	}
	    }
	    
	    btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.logout(getActivity());
			}
	    });
	}
	
    @Override
    public void onPause() {
        super.onPause();
        btnLogout.setOnClickListener(null);
    }
    
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The preview frame is looked up in onCreateView, so this must be called after the view
	 * exists.
	 */
	public void setCarmeraPreview(CameraPreview cameraPreview) {
		mCameraPreview.addView(cameraPreview);
	}
	
	/*
	 * Reload the list from the shopping cart
	 */
	public void refreshList() {
		// Rebuilds the list from every promotion in the cart, not only the current one.
		showPromotion(mShoppingCart);
	}
	
	/*
	 * Add selected promotion to the shopping cart.
	 */	
	public void addPromotion(Promotion promotion) {
		// Checks run in this order: missing promotion, a QC type differing from the first cart
		// entry's, then already added; each shows a message and stops before the cart changes.
		if (promotion == null) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title), getActivity().getString(R.string.msg_promotion_null));
			return;
		}
		
		if (mShoppingCart.size() > 0 && !promotion.getQcType().equals(mShoppingCart.get(0).getQcType())) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title), getActivity().getString(R.string.msg_promotion_difference));
			return;
		}
		
		if (promotion.isAddedToCart() == true) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title),getActivity().getString(R.string.msg_promotion_added));
			return;
		}
		
		Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title),getActivity().getString(R.string.msg_promotion_added));

		
		// On success the image is shown, the promotion is flagged as added, appended to the cart
		// and made current before the whole cart is redrawn.
		showImage(promotion.getContent());
		promotion.setAddedToCart(true);
		mShoppingCart.add(promotion);
		mPromotion = promotion;
		
		showPromotion(mShoppingCart);
		
		// Scanning restarts only once onCreateView has found the preview frame.
		if (mCameraPreview != null) {
			mScannerCallback.startScanning();
		}
	}
	
	/*
	 * Show promotion in cart, in listView
	 */
	private void showPromotion(ShoppingCart cart) {
		// Clear list items
		mShoppingCartAdapter.clear();
		// Items of all promotions are listed flat in cart order; two promotions with 2 and 3 items
		// give 5 rows.
		for (Promotion promo : cart) {
			for (Item item : promo.getPromotionItems()) {
				mShoppingCartAdapter.addItem(item);
			}
		}
		// The SectionedAdapter wrapper is what the ListView holds, so it is the one notified.
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * Show the items of a single promotion in listView
	 */
	private void showPromotion(Promotion promotion) {
		// Clear list items
		mShoppingCartAdapter.clear();
		// Lists only this promotion's items, replacing whatever the cart view showed.
		for (Item item : promotion.getPromotionItems()) {
			mShoppingCartAdapter.addItem(item);
		}
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * Find the promotion in shopping cart list
	 */
	private Promotion findPromotionInShoppingCart(String qrcode) {
		// Returns the first promotion whose QR code equals qrcode, or null when none matches or
		// the cart is empty.
		for (Promotion promo : mShoppingCart) {
			if (promo.getQrcode().equals(qrcode))
				return promo;
		}
		return null;
	}
	
	
	/*
	 * To check whether already added and confirm deleted
	 */
	private void confirmDeleteItem() {
		// With nothing to delete, the missing-promotion message is shown instead of the dialog.
		if (mShoppingCart.size() == 0) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title), getActivity().getString(R.string.msg_promotion_null));
			return;
		} 
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.delete_dialog);
		dialog.setTitle("Information");
		// The user must choose one of the three buttons; touching outside does not close the
		// dialog.
		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
		
		// set the dialog text -----------
		((TextView) dialog.findViewById(R.id.title_text_view)).setText(getString(R.string.dialog_title));
		((TextView) dialog.findViewById(R.id.content_text_view)).setText(getString(R.string.dialog_msg_confirm));
						
		dialog.findViewById(R.id.dialog_deleteItem).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scanning is stopped before the host is handed the cart to remove a promotion
				// from it.
				mScannerCallback.stopScanning();
				listener.onDeletePromotion(mShoppingCart);
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.dialog_deleteAll).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the cart, the listed rows, the preview image and the current promotion,
				// returning the screen to its empty state.
				deleteAllPromotion();
				mShoppingCartAdapter.clear();
				adapter.notifyDataSetChanged();
				mProductPreview.setImageBitmap(null);
				mPromotion = null;
				dialog.dismiss();
			}
		});
		
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	
	private void deleteAllPromotion() {
		mShoppingCart.clear();
		mPromotion = null;
	}
	
	
	/*
	 * Order the promotions in the shopping cart
	 */
	private void orderPromotion () {
		// Ordering needs a non-empty cart, and a current promotion, if any, must already be in the
		// cart; a promotion shown through updatePromotion but not added blocks the order.
		if (mShoppingCart.isEmpty()) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title),getActivity().getString(R.string.msg_cart_empty));
			return;
		}
		if (mPromotion != null && mPromotion.isAddedToCart() == false) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title), getActivity().getString(R.string.msg_promotion_not_add));
			return;
		}
		
		Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title),getActivity().getString(R.string.msg_promotion_ordering),new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// On confirmation the cart goes to the host's onOrder and switchTab is set, so
				// returning to this fragment prompts for deletion.
				Utils.dismissDialog();
				mQrCallback.onOrder(mShoppingCart);
				switchTab = true;
			}
		});
	}
	
	/**
	 * Drops at most one trailing char1: removeLast("1,2,", ',') gives "1,2", removeLast("1,2",
	 * ',') returns it unchanged, and an empty string is returned as is.
	 */
	public String removeLast(String s, char char1) {
		if (s.length() > 0 && s.charAt(s.length()-1)==char1) {
			return s.substring(0, s.length()-1);
		}
		return s;
	}

	
	/*
	 * To change promotion quantity
	 */
	private void changePromotionQuantiy() {
		Log.v(TAG, "quantityClickListener:Validate");
		// Quantity can be changed only for a current promotion that is not yet in the cart.
		if (mPromotion == null) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title), getActivity().getString(R.string.msg_promotion_null));
			return;
		}
			
		if (mPromotion.isAddedToCart() == true) {
			Utils.showCustomDialog(getActivity(), getString(R.string.dialog_title), getActivity().getString(R.string.msg_promotion_quantity));
			return;
		}
		
		final String[] items = getResources().getStringArray(R.array.quantity);
		Utils.createAlertDialog(getActivity(), "Pick a quantity", items, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions start at 0, so the first entry of the quantity array gives
				// quantity 1 and the third gives 3.
				changePromotionQuantity(position+1);
				showPromotion(mPromotion);
				Utils.dismissAlertDialog();
			}
		}).show();
	}
	
	private void changePromotionQuantity(int quantity) {
		// Every item must be a ProductItem or the cast throws ClassCastException; all items get
		// the same quantity.
		for(Item item : mPromotion.getPromotionItems()) {
			((ProductItem)item).setSelectedQty(quantity);
		}
		return;
	}
	
	/**
	 * Makes promotion current and shows it without adding it to the cart. The preview uses its
	 * content URL, or the first item's image URL when content is null or empty, so such a
	 * promotion needs at least one ProductItem.
	 */
	public void updatePromotion(Promotion promotion) {
		mPromotion = promotion;
		// Get promotion ImageUrl or product item url
		String url = (Utils.isNullOrEmpty(promotion.getContent()) == true) ? ((ProductItem)promotion.getPromotionItems().get(0)).getImageUrl() : promotion.getContent();
		showImage(url);
		showPromotion(promotion);
		return;
	}	
	
	private void showImage (String imgUrl) {
		// A null or empty URL leaves the previous preview image in place.
		if (!Utils.isNullOrEmpty(imgUrl)) {
			ImageLoader.getInstance().displayImage(imgUrl, mProductPreview);
			adapter.notifyDataSetChanged();
		}
		return;
	}

	@Override
	public void loadingImageCompleted() {
		// ShoppingCartAdapter calls this when an image finishes loading, so the rows redraw with
		// it.
		adapter.notifyDataSetChanged();
	}
		
	@Override 
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
	    
		
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

	    // When the superclass gives no animation but a resource ID was passed, it is loaded here
	    // so a listener can be attached.
	    if (anim == null && nextAnim != 0) {
	        anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
	    }

	    if (anim != null) {
	        anim.setAnimationListener(new Animation.AnimationListener() {

	            @Override
	            public void onAnimationStart(Animation animation) {
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	// Re-attach the logout click listener once the transition has ended
	            	btnLogout.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				Utils.logout(getActivity());
	        			}
	        	    });
	            }
	        });
	    }
	    // May be null when neither source yields an animation; then no listener is attached.
	    return anim;
	}
	
}
