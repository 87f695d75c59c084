/*
 * Splash screen: shows a full-screen layout with a progress dialog, then after 190 ms opens
 * EntryGallery, dismisses the dialog and finishes itself.
 */
package com.ralvetra.picapanorama_pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class Loading_Activity extends Activity {

	private Dialog loadingDialog;
	
	private void startDelayedEntry() {
		Handler h = new Handler() {
		
			@Override
			public void handleMessage(Message msg) {
				startActivity(new Intent(Loading_Activity.this, EntryGallery.class));
				loadingDialog.dismiss();
				finish();
			}
		};
		// The message is delivered on the main thread only after onCreate has returned, so
		// loadingDialog is already assigned when handleMessage dismisses it, even though this runs
		// before the dialog is created.
		h.sendEmptyMessageDelayed(0, 190);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		setContentView(R.layout.loading); 
		startDelayedEntry();
		
		loadingDialog = new Dialog(this, R.style.TransparentDialog); 
    	loadingDialog.setContentView(new ProgressBar(this)); 
		loadingDialog.show(); 
		
	}
	
}
