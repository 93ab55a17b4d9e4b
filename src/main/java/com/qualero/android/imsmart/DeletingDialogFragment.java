/*
 * Shows a custom-styled dialog with an optional title and message and two choices, delete all or
 * delete one item, and reports the choice to a listener. newInstance puts the title and message in
 * the arguments but stores the listener in a static field. So the latest newInstance call decides
 * which listener every instance reports to. Each button dismisses the dialog before calling the
 * listener.
 */
package com.qualero.android.imsmart;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualero.amway.R;

public class DeletingDialogFragment extends DialogFragment
{
	/**
	 * Static and shared by all instances. It is replaced on each newInstance and is not kept in
	 * the arguments. When it is null, the buttons only dismiss the dialog.
	 */
	static DialogClickListener mListener;

	public static DeletingDialogFragment newInstance(String title, String msg, DialogClickListener listener) {
        DeletingDialogFragment frag = new DeletingDialogFragment();
        
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", msg);
        frag.setArguments(args);
        
        mListener = listener;
        
        return frag;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
    	final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);

    	dialog.setContentView(R.layout.delete_dialog);
    	dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
    	
    	// Expects the arguments set by newInstance.
    	String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        
        // A null or empty title or message leaves the text the layout already has.
        if (title != null && title.length() > 0) 
        {
        	((TextView) dialog.findViewById(R.id.title_text_view)).setText(title);
        }
        
        if (message != null && message.length() > 0) 
        {
        	((TextView) dialog.findViewById(R.id.content_text_view)).setText(message);
        }
        
        View deleteAll = dialog.findViewById(R.id.dialog_deleteAll);
        View deleteItem = dialog.findViewById(R.id.dialog_deleteItem);
        
        deleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The dialog is dismissed before the listener runs, so the listener acts with the
				// dialog already closed.
				dialog.dismiss();
				
				if (mListener != null)
					mListener.doDeleteAllClick();
			}
		});
        
        deleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				
				if (mListener != null)
					mListener.doDeleteItemClick();
			}
		});
        
        return dialog;
    }
	
	/**
	 * One callback per button. Each is called from the button's click handler after the dialog is
	 * dismissed.
	 */
	public interface DialogClickListener {
        public void doDeleteAllClick();
        public void doDeleteItemClick();
    }
}
