/*
 * Shows a camera preview, handed in from outside, inside this fragment's layout, and slides the
 * fragment in and out from the left. setCarmeraPreview must be called before the view is created,
 * because onCreateView adds that preview straight into the frame.
 */
package com.qualero.android.imsmart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qualero.amway.R;
import com.qualero.android.imsmart.scanner.CameraPreview;

public class BarcodeScannerFragment extends Fragment
{
	public static final String TAG = "BarcodeScannerFragment";
	
	/**
	 * Set only through setCarmeraPreview. It can outlive one view hierarchy, so each onCreateView
	 * takes it out of its old parent and attaches it again.
	 */
	private CameraPreview mPreview;
	private FrameLayout mCameraPreview;
	public static BarcodeScannerFragment instance;
	
	public static BarcodeScannerFragment newInstance() {
        return new BarcodeScannerFragment();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.barcode_scanner, container, false);
		
		mCameraPreview = (FrameLayout)v.findViewById(R.id.cameraPreview);
		// The preview leaves the view of an earlier onCreateView first.
		if (mPreview.getParent() != null) {
			((ViewGroup) mPreview.getParent()).removeView(mPreview);
		}
		mCameraPreview.addView(mPreview);
		
		return v;
	}

	/**
	 * Stores the preview that the next onCreateView attaches. If it has not been called by then,
	 * onCreateView has no preview to add.
	 */
	public void setCarmeraPreview(CameraPreview mPreview) {
		this.mPreview = mPreview;
	}
	
	@Override  
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) { 
	    return AnimationUtils.loadAnimation(getActivity(), 
	            enter ? R.anim.slide_in_left : R.anim.slide_out_left); 
	}
}
