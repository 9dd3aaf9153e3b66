/*
 * Shows the toolbar layout for a link view opened from another screen. It reads the "tabJson"
 * string from the "viewDetails" bundle in the intent extras, logs it, and applies the
 * application's orientation setting.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvazo.helper.Log;

public class ExternalLinkViewActivity extends Activity implements View.OnClickListener {

	private HybridApplication appObj = null;
	@Override
	public void onCreate( Bundle savedInstanceState){
		super.onCreate( savedInstanceState);			
		setContentView(R.layout.toolbar_view);
		try {
			// A missing extra or bundle throws into the catch, which only logs; orientation
			// is then left unset.
			Bundle thisIntentBundle = getIntent().getExtras().getBundle("viewDetails");	
			String tabJsonString = thisIntentBundle.getString("tabJson");
			Log.d("ExternalLinkViewActivity - onCreate", "The tabJson - " + tabJsonString);
			
			// The listener is attached only when the layout contains the toolbar image.
			ImageView iv = (ImageView) findViewById (R.id.ToolBarImage);
			if (iv != null) iv.setOnClickListener(this);
			appObj = (HybridApplication) this.getApplicationContext();
			// Runs only if every earlier step in the try succeeded, so a missing bundle leaves the
			// default orientation.
			setRequestedOrientation(appObj.getOrientationConstant());
		}
		catch(Exception e){
			Log.e("ExternalLinkViewActivity-onCreate","Exception at reading from view's bundle - " + e.toString());
		}
	}

	@Override
	public void onClick (View view) {
		int id = view.getId();
		Log.d("ExternalLinkViewActivity - Onclick", "button clicked - " + id);
	}
}
