/*
 * Shows a bare progress spinner in a dialog styled with R.style.NewDialog. The shorter show
 * overloads fill in defaults (not indeterminate, not cancelable, no cancel listener) and all end
 * in the six-argument form. That form sets the title, cancelability and listener, adds a
 * wrap-content ProgressBar as the content, and shows the dialog before returning it, so callers
 * get a visible dialog they must dismiss.
 */
package com.qualero.android.imsmart.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qualero.amway.R;

public class MyProgressDialog extends Dialog {

    public static MyProgressDialog show(Context context, CharSequence title,
            CharSequence message) {
        return show(context, title, message, false);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static MyProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        ProgressBar pg = new ProgressBar(context);
        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(pg, LP);
        
        dialog.show();
        return dialog;
    }
    
    /**
     * Applies only the NewDialog theme; the spinner content is added by the static show methods.
     */
    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }

}
