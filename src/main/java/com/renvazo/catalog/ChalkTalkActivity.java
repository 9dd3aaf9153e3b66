/*
 * Shows the swipeable tip screen built by ChalkTalkHelper as this activity's content. Each
 * lifecycle change is reported to HybridApplication along with ACTIVITY_ID_CHALKTALK. Tapping the
 * close button marks the tips as shown, brings up the tab controller and finishes the activity.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class ChalkTalkActivity extends Activity implements View.OnClickListener{

	HybridApplication appObject;
	public static final int APP_STATE_CTA_RUNNING = 1001;
	public static final int APP_STATE_CTA_PAUSE = 1002;
	public static final int APP_STATE_CTA_STOP = 1003;
	public static final int APP_STATE_CTA_DESTROY = 1004;
	public static final int ACTIVITY_ID_CHALKTALK = 2011;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appObject = (HybridApplication)getApplication();
		ChalkTalkHelper cthelper = new ChalkTalkHelper(appObject, ChalkTalkActivity.this, this) ;
		setContentView(cthelper.getChalkTalkView());
		// setCloseBtnListener looks the button up in the view built by getChalkTalkView, so it
		// must come after that call; called earlier, it silently attaches nothing.
		cthelper.setCloseBtnListener(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		appObject.setApplnState(HybridApplication.APP_STATE_PAUSE,ACTIVITY_ID_CHALKTALK);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		appObject.setApplnState(HybridApplication.APP_STATE_RUNNING,ACTIVITY_ID_CHALKTALK);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		appObject.setApplnState(HybridApplication.APP_STATE_STOP,ACTIVITY_ID_CHALKTALK);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		appObject.setApplnState(HybridApplication.APP_STATE_DESTROY,ACTIVITY_ID_CHALKTALK);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chalk_talk, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		// Only the close button is handled; clicks from any other view are ignored.
		int vId = view.getId();
		if (vId == R.id.closeBtn) {
			appObject.setChalkTalkShown();
			appObject.showTabController();
			finish();
			
		}
		
	}

}
