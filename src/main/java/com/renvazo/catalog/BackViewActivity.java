/*
 * Shows the toolbar layout, logs a tabJson string taken from the launching intent's viewDetails
 * bundle, and fixes screen orientation to the application object's value, reapplying it on each
 * configuration change; toolbar image taps are only logged.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvazo.helper.Log;

public class BackViewActivity extends Activity implements View.OnClickListener {

	private HybridApplication appObj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toolbar_view);
		// A missing extras or viewDetails bundle raises a NullPointerException here, which is
		// caught and logged, leaving appObj null and orientation unset.
		try {
			Bundle viewDetails = this.getIntent().getExtras()
					.getBundle("viewDetails");
			String tabJson = viewDetails.getString("tabJson");
			Log.d("BackViewActivity - onCreate", "The tabJson - " + tabJson);

			ImageView iv = (ImageView) findViewById(R.id.ToolBarImage);
			if (iv != null) iv.setOnClickListener(this);
			
			// The cast needs the application context to be a HybridApplication; otherwise a
			// ClassCastException goes to the catch below.
			appObj = (HybridApplication) getApplicationContext();
			this.setRequestedOrientation(appObj.getOrientationConstant());

		} catch (Exception e) {
			Log.e("BackViewActivity-onCreate",
					"Exception at reading from view's bundle - " + e.toString());
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		Log.d("BackViewActivity - Onclick", "button clicked - " + id);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("HybridAppTabController-onConfigurationChanged",
				"&&&&onConfigurationChanged  - HybridAppTabController");
		super.onConfigurationChanged(newConfig);
		// appObj stays null if onCreate failed before assigning it
		if (appObj != null) {
			this.setRequestedOrientation(appObj.getOrientationConstant());
		}
	}

}
