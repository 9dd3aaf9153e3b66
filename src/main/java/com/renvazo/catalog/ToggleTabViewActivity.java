/*
 * Runs a toggle tab screen. onCreate reads the tab JSON from the "viewDetails" extra, locks the
 * orientation, registers this instance in the application's toggle-tab JSON under the tab's "id",
 * keeps its "toggle" array and selects index 0. onDestroy removes that entry only if it still
 * refers to this instance. Taps on the toolbar image are only logged.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvazo.helper.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToggleTabViewActivity extends Activity implements
		View.OnClickListener {

	public JSONObject tabJson;
	private HybridApplication appObj;
	public JSONArray toggleTabArray;
	public int selectedToggleIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.toolbar_view);
		
		try {
			 // A missing extra, bundle, key or bad JSON throws and is caught below, so the fields
			 // after the failing step stay unset; without a "toggle" array, for example, no click
			 // listener is attached.
			 String tabJsonString = getIntent().getExtras().getBundle("viewDetails").getString("tabJson");
			 Log.d("ToggleTabViewActivity - onCreate", "The tabJson - " + tabJsonString);
			 tabJson = new JSONObject(tabJsonString);
			 appObj = (HybridApplication) getApplicationContext();
			 setRequestedOrientation(appObj.getOrientationConstant());
			 JSONObject toggleJson = appObj.getToggleTabJSON();
			 // Entries are keyed by tab id, so a second screen with the same id replaces the
			 // earlier one.
			 toggleJson.put(tabJson.getString("id"),  this);
			 toggleTabArray = tabJson.getJSONArray("toggle");
			 // Selection starts at the first entry of the toggle array.
			 selectedToggleIndex = 0;
			 
			 ImageView iv = (ImageView) findViewById(R.id.ToolBarImage);
			 if (iv != null) iv.setOnClickListener(this);
			 
		}catch (JSONException e){			
			Log.e("ToggleTabViewActivity-onCreate", "JSONException - " + e.toString());				
		}catch (Exception e) {
			Log.e("ToggleTabViewActivity-onCreate", "Exception at reading from view's bundle - " + e.toString());
		} 
	}

	@Override
	protected void onDestroy() {
		// The identity check means that destroying an older screen leaves alone the entry of a
		// newer screen registered under the same id.
		super.onDestroy();
		// the app-wide map keeps no screen that is gone
		if (appObj != null && tabJson != null && appObj.getToggleTabJSON().opt(tabJson.optString("id")) == this)
			appObj.getToggleTabJSON().remove(tabJson.optString("id"));
	}

	/**
	 * Only logs the id of the tapped view.
	 */
	@Override
	public void onClick(View v) {
		int selectedBtnId = v.getId();
		Log.d("ToggleTabViewActivity - Onclick", "button clicked - " + selectedBtnId);
	}

}
