/*
 * Decodes barcodes from the camera preview with ZBar, looks each decoded code up as a promotion in
 * a background task, and routes the reply to the shopping cart fragment, a promotion detail screen
 * or a message dialog. The camera is opened on a worker thread and attached on the UI thread;
 * startScanning, stopScanning, onPause and onResume share mCamera, mPreviewing, mPaused and
 * mPreviewingBeforePause to stop the preview across a pause and restart it afterwards. On phones
 * the scanner, promotion and delete screens replace one another in a single container on the back
 * stack, while on tablets one preview lives in the cart fragment for the whole activity. Clicking
 * a dialog shown for a lookup result restarts scanning.
 */
package com.qualero.android.imsmart;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.qualero.amway.R;
import com.qualero.android.imsmart.background.PromotionAsynTask;
import com.qualero.android.imsmart.model.Promotion;
import com.qualero.android.imsmart.model.QrCallback;
import com.qualero.android.imsmart.model.ShoppingCart;
import com.qualero.android.imsmart.scanner.CameraPreview;
import com.qualero.android.imsmart.scanner.ZBarConstants;
import com.qualero.android.imsmart.scanner.ZBarScanner;
import com.qualero.android.imsmart.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QrActivity extends FragmentActivity implements PromotionFragment.PromotionFragmentListener,
        ShoppingCartFragment.ShoppingCartFragmentListener, ZBarConstants, Camera.PreviewCallback, ZBarScanner, QrCallback {

    private static final String TAG = "QRActivity";
    private Handler handler = new Handler();
    /**
     * True only after the UI-thread step of startScanning has started the preview; stopScanning
     * clears it, and isScanning and doAutoFocus read it.
     */
    private boolean mPreviewing = false;
    /**
     * Starts true so the first onResume opens the camera. After that it records whether the camera
     * was running, or finished opening, while the activity paused.
     */
    private boolean mPreviewingBeforePause = true;
    /**
     * Set in onPause and cleared in onResume; startScanning reads it on the UI thread to give back
     * a camera that finished opening during a pause.
     */
    private boolean mPaused = false;

    private ImageScanner mScanner;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler mAutoFocusHandler;

    /**
     * Decides the layout mode: phones stack full-screen fragments, while tablets keep the cart and
     * preview on screen together.
     */
    private boolean isPhone = false;
    private QrCallback mOrderListener;

    ShoppingCartFragment mShoppingCartFragment;
    PromotionFragment mPromotionFragment;
    BarcodeScannerFragment mBarcodeScannerFragment;
    DeleteFragment mDeleteFragment;

    /**
     * Extra name under which onOrder puts the cart in its broadcast.
     */
    public static final String KEY_ORDER = "order";

    static {
        // Runs once, when the class is initialized, so the native library is loaded before
        // onCreate builds the ZBar ImageScanner.
        System.loadLibrary("iconv");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr);

        // Both strings come from resources, so which layout mode applies depends on the resource
        // set chosen for the device.
        isPhone = getString(R.string.screen_type).equals(getString(R.string.phone));

        mShoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.shoppingcart_fragment);
        // On tablets the preview exists for the whole activity. On phones mPreview stays null
        // until showBarcodeScanner creates it, or a restored scanner fragment needs one.
        if (!isPhone) {
            mPreview = new CameraPreview(this, this, autoFocusCB);
            mShoppingCartFragment.setCarmeraPreview(mPreview);
        } else {
            // A scanner fragment restored with the activity gets a new preview, as in
            // showBarcodeScanner.
            mBarcodeScannerFragment = (BarcodeScannerFragment) getSupportFragmentManager().findFragmentByTag(BarcodeScannerFragment.TAG);
            if (mBarcodeScannerFragment != null) {
                mPreview = new CameraPreview(this, this, autoFocusCB);
                mBarcodeScannerFragment.setCarmeraPreview(mPreview);
            }
        }

        // Without the camera feature, mScanner and mAutoFocusHandler are left null.
        if (isCameraAvailable()) {
            mAutoFocusHandler = new Handler();

            // Start ZBar
            setupScanner();
            // setModes first disables every symbology, so only these six are decoded.
            setModes(new int[] {
                Symbol.CODE128,
                Symbol.CODE39,
                Symbol.EAN13,
                Symbol.QRCODE,
                Symbol.UPCA,
                Symbol.UPCE
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // The flag is cleared before starting, so a second onResume with no pause in between does
        // not open the camera again.
        if (mPreviewingBeforePause) {
            mPreviewingBeforePause = false;
            startScanning();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        // Remembers whether the preview was running so onResume reopens it; stopScanning then
        // releases the camera for the pause.
        mPreviewingBeforePause = mPreviewing;
        stopScanning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ImageLoader caches are cleared when the activity is destroyed.
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never finishes this activity; on tablets it
        // does nothing at all.
        if (isPhone) {
            // The camera is released before the scanner fragment that shows its preview is popped.
            if (getActiveFragment() instanceof BarcodeScannerFragment) {
                stopScanning();
            }

            removeCurrentFragment();
        }
    }

    /**
     * Works because every transaction here uses the same string for the fragment tag and the
     * back-stack name; returns null when the stack is empty, which means only the base layout is
     * showing.
     */
    private Fragment getActiveFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }
        String tag = getSupportFragmentManager().getBackStackEntryAt(
                getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Each call makes a new fragment and a new preview and overwrites mPreview, so the camera
     * opened next by startScanning attaches to the newest preview.
     */
    private void showBarcodeScanner() {
        mBarcodeScannerFragment = BarcodeScannerFragment.newInstance();
        mPreview = new CameraPreview(this, this, autoFocusCB);
        mBarcodeScannerFragment.setCarmeraPreview(mPreview);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, mBarcodeScannerFragment, BarcodeScannerFragment.TAG);
        ft.addToBackStack(BarcodeScannerFragment.TAG);
        ft.commit();
    }

    /**
     * Pushed onto the back stack; its back button pops it through mBackClickListener.
     */
    protected void showPromotionDetails(Promotion promotion) {
        PromotionFragment fragment = PromotionFragment.newInstance(promotion);
        fragment.setBackClickListener(mBackClickListener);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, PromotionFragment.TAG);
        ft.addToBackStack(PromotionFragment.TAG);
        ft.commit();
    }

    @Override
    public void onDeletePromotion(ShoppingCart promotion) {
        DeleteFragment fragment = DeleteFragment.newInstance(promotion);
        fragment.setBackClickListener(mBackClickListener);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, fragment, DeleteFragment.TAG);
        ft.addToBackStack(DeleteFragment.TAG);
        ft.commit();
    }

    /**
     * Pops the top screen and refreshes the cart list only when the clicked view is btnBack; on
     * tablets it also restarts scanning, while on phones the scanner is not reopened here.
     */
    View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            removeCurrentFragment();
            if (view.getId() == R.id.btnBack) {
                mShoppingCartFragment.refreshList();
            }

            if (!isPhone) {
                startScanning();
            }
        }
    };

    protected void removeCurrentFragment() {
        getSupportFragmentManager().popBackStack();
    }

    public void logOut(View v) {
        Utils.logout(this);

    }

    /**
     * popBackStack only schedules the pop, so adding to the cart is posted to the main thread's
     * queue and runs after this call returns.
     */
    @Override
    public void onAddToCart(Promotion promotion) {
        removeCurrentFragment();
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mShoppingCartFragment.addPromotion(promotion);
            }
        });
    }

    /**
     * A density of 3 makes ZBar scan every third pixel row and column of each frame.
     */
    public void setupScanner() {
        mScanner = new ImageScanner();
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);
    }

    /**
     * Returns null when Camera.open throws, for example when another client holds the camera.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frame bytes are read as a Y800 grayscale image of the preview size; the default NV21
        // preview format begins with a full-size luminance plane, which is what ZBar reads here.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        int result = mScanner.scanImage(barcode);

        // A nonzero result means at least one symbol was found; the camera is stopped first so no
        // further frame starts a second lookup.
        if (result != 0) {
            stopScanning();

            SymbolSet syms = mScanner.getResults();
            // Only the first symbol with data is used: the loop ends with either return or break
            // after one lookup.
            for (Symbol sym : syms) {
                String symData = sym.getData();
                if (!TextUtils.isEmpty(symData)) {
                    // validateCode cuts any trailing non-digits, then surrounding whitespace is
                    // trimmed.
                    symData = validateCode(symData).trim();
                    Log.i(TAG, symData);
                    // Example: "a?imsmartcode=SKU123" splits into query "imsmartcode=SKU123", then
                    // value "SKU123", and every "SKU" is removed, so "123" is looked up; the query
                    // check is case-sensitive, so other casings fall through to a lookup of the
                    // whole string.
                    if (symData.toLowerCase().contains("imsmartcode")) {
                        String[] urlParts = symData.split("\\?");
                        // Codes without a query part fall through to the plain lookup
                        String query = urlParts.length > 1 ? urlParts[1] : "";
                        if (query.contains("imsmartcode")) {
                            String[] queryParts = query.split("=");
                            if (queryParts.length > 1) {
                                String imsmart = queryParts[1];
                                imsmart = imsmart.replace("SKU", "");
                                loadingPromotion(imsmart);
                                return;
                            }
                        }
                    }
                    loadingPromotion(symData);
                    break;

                }
            }
        }
    }

    /**
     * Drops everything after the last digit: "ABC123xy" becomes "ABC123", and a code with no digit
     * is returned unchanged.
     */
    private String validateCode(String code) {

        for (int i = code.length() - 1; i >= 0; i--) {
            char c = code.charAt(i);
            if (c >= '0' && c <= '9') {
                return code.substring(0, i + 1);
            }
        }
        return code;
    }

    /**
     * Starts PromotionAsynTask with the service credentials and platform string from resources, a
     * "brand model release" device string, the current user name, the code and an empty last
     * argument; promotionHandler reads msg.obj as the resulting Promotion.
     */
    private void loadingPromotion(String symData) {
        PromotionAsynTask t = new PromotionAsynTask(this, promotionHandler);
        String deviceinfo = String.format("%s %s %s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
        t.execute(getString(R.string.service_username), getString(R.string.service_password), getString(R.string.iphone), deviceinfo,
                AppController.getInstance().getCurrentUser().getUserName(), symData, "");
    }

    private Handler promotionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // On phones the top back-stack entry is popped before any result is shown.
            if (isPhone) {
                removeCurrentFragment();
            }

            Promotion promotion = (Promotion) msg.obj;
            // A missing promotion or one without items gets the generic message, and the dialog
            // click restarts scanning.
            if (promotion == null || promotion.getPromotionItems().size() == 0) {
                Utils.showCustomDialog(QrActivity.this, getString(R.string.dialog_title), getString(R.string.msg_promotion_else),
                        dialogClickListener);
                return;
            }

            if (promotion.getReplyCode().equals(ReplyCode.SUCCESS)) {
                // Status "0", "-1" or "4" shows a message chosen by the promotion's qc type.
                if (promotion.getStatus().equals("0") || promotion.getStatus().equals("-1") || promotion.getStatus().equals("4")) {

                    if (promotion.getQcType().equals(getString(R.string.type_sku))) {
                        Utils.showCustomDialog(QrActivity.this, getString(R.string.dialog_title),
                                getString(R.string.msg_promotion_status_4_sku), dialogClickListener);
                    } else {
                        Utils.showCustomDialog(QrActivity.this, getString(R.string.dialog_title), getString(R.string.msg_promotion_status_4),
                                dialogClickListener);
                    }

                } else if (promotion.getStatus().equals("1")) {

                    // Type_i promotions go straight into the cart; others open the detail screen,
                    // and in both cases scanning is not restarted here.
                    if (promotion.getQcType().equals(getString(R.string.type_i))) {
                        mShoppingCartFragment.updatePromotion(promotion);
                    } else {
                        showPromotionDetails(promotion);
                    }

                } else if (promotion.getQcType().equals(getString(R.string.type_sku)) && promotion.getStatus().equals("2")) {

                    Utils.showCustomDialog(QrActivity.this, getString(R.string.dialog_title), getString(R.string.msg_promotion_status_2),
                            dialogClickListener);

                } else if (promotion.getQcType().equals(getString(R.string.type_sku)) && promotion.getStatus().equals("3")) {

                    // Items are known to be non-empty here, so every status-3 sku promotion goes
                    // either to the cart (one item) or to the detail screen (several).
                    if (promotion.getPromotionItems().size() == 1) {
                        mShoppingCartFragment.updatePromotion(promotion);
                    } else if (promotion.getPromotionItems().size() > 1) {
                        showPromotionDetails(promotion);
                    }

                } else {
                    Utils.showCustomDialog(QrActivity.this, getString(R.string.dialog_title), getString(R.string.msg_promotion_else),
                            dialogClickListener);
                }

            } else {
                Utils.showCustomDialog(QrActivity.this, getString(R.string.dialog_title), getString(R.string.msg_promotion_else),
                        dialogClickListener);
            }
        }
    };

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startScanning();
            Utils.dismissDialog();
        }
    };

    @Override
    public void startScanning() {
        // On phones with an empty back stack the scanner fragment is pushed first, so mPreview
        // exists when the camera is attached.
        if (isPhone && getActiveFragment() == null) {
            showBarcodeScanner();
        }
        // Camera.open runs on a worker thread; mCamera and the preview are then touched only on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Camera camera = getCameraInstance();
                // When no camera could be opened nothing happens, and mPreviewing stays false.
                if (camera == null) {
                    return;
                }

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A camera that is already running keeps the preview. One that opened
                        // while the activity was paused is given back and reopened on resume.
                        if (mCamera != null || mPaused) {
                            mPreviewingBeforePause |= mPaused;
                            camera.release();
                            return;
                        }
                        mCamera = camera;
                        mPreview.hideSurfaceView();

                        // The frame callback is set before startPreview, so the first frames
                        // already reach onPreviewFrame.
                        mCamera.setPreviewCallback(QrActivity.this);
                        mCamera.startPreview();
                        mPreview.setCamera(mCamera);
                        mPreview.showSurfaceView();

                        try {
                            // Starts the focus loop: each finished focus call asks autoFocusCB to
                            // schedule doAutoFocus one second later; an exception from autoFocus
                            // is logged and the preview still counts as running.
                            mCamera.autoFocus(autoFocusCB);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mPreviewing = true;
                    }
                });

            }
        }).start();
    }

    @Override
    public void stopScanning() {
        // Does nothing when no camera is held, so it can be called again safely from onPause,
        // onBackPressed and onPreviewFrame.
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
            // The frame callback and the preview are detached before release, so no frame reaches
            // onPreviewFrame through a released camera.
            mCamera.setPreviewCallback(null);
            mPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
            // A pending doAutoFocus now sees a null camera and does not refocus, which ends the
            // focus loop.
            mPreviewing = false;
        }
    }

    @Override
    public boolean isScanning() {
        return mCamera != null && mPreviewing;
    }

    @Override
    public void setModes(int[] modes) {
        if (modes != null) {
            // Symbol 0 applies the setting to all symbologies, so everything is disabled before
            // each listed mode is enabled; a null array leaves the settings unchanged.
            mScanner.setConfig(0, Config.ENABLE, 0);
            for (int mode : modes)
                mScanner.setConfig(mode, Config.ENABLE, 1);
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && mPreviewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    /**
     * Reposts doAutoFocus one second after every focus result, successful or not, so focusing
     * repeats while the preview runs.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    @Override
    public void onOrder(ShoppingCart cart) {
        // Broadcasts the cart under KEY_ORDER with Constants.ACTION_ORDER.
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_ORDER);
        intent.putExtra(KEY_ORDER, cart);
        sendBroadcast(intent);
    }
}
