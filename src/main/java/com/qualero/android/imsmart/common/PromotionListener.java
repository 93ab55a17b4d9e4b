/*
 * Callback that receives a Promotion once it has been read.
 */
package com.qualero.android.imsmart.common;

import com.qualero.android.imsmart.model.Promotion;

public interface PromotionListener {
	void OnReadPromotion(Promotion promotion);
}
