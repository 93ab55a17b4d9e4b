package com.qualero.android.imsmart.model;

/**
 * Listen the qrcode result and used to jump the page.
 *
 */
public interface QrCallback {

    /**
    *
    *   When validating result success will call the method,
    *   each promotion will compute the order and submit the order.
    *   And return the shoppingcart for the order ui interface data show.
    *
    * */
    void onOrder(ShoppingCart shoppingCart);

}
