/*
 * Shows the closing thank-you screen in the red layout when the app's tab host is on tab 0 and in
 * the blue one otherwise. The payment button only closes the screen, and the back key does
 * nothing.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.qualero.amway.R;
import com.qualero.android.imsmart.utils.Utils;

public class ThankyouActivity extends Activity {
    private ImageButton backButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (AppController.getInstance().getTabHost().getCurrentTab() == 0) {
			setContentView(R.layout.thankyou_red);
		} else {
			setContentView(R.layout.thankyou_blue);
		}
        
        backButton = (ImageButton)findViewById(R.id.payment);        
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    public void logout() {
		Utils.logout(this);
	}

	// Back button is disabled
	@Override
	public void onBackPressed() {
		return;
	}
}
