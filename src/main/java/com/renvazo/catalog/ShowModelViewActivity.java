/*
 * Extends WebViewActivity and reports its lifecycle through HybridApplication.setApplnState, using
 * HybridApplication's state constants together with ACTIVITY_ID_SHOWVIEW. The running state is
 * reported in onResume rather than onCreate, so every return to the foreground reports it again.
 */
package com.renvazo.catalog;

import android.os.Bundle;
import android.util.Log;

/**
 * Reports each lifecycle step to the application as a state code tagged with ACTIVITY_ID_SHOWVIEW.
 */
public class ShowModelViewActivity extends WebViewActivity
{

	public static final int APP_STATE_SMVA_RUNNING = 101;
	public static final int APP_STATE_SMVA_PAUSE   = 102;
	public static final int APP_STATE_SMVA_STOP    = 103;
	public static final int APP_STATE_SMVA_DESTROY = 104;
	
	public static final int ACTIVITY_ID_SHOWVIEW = 1102;
	
    HybridApplication appObject;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each later callback uses this reference, which is only set here.
        appObject=(HybridApplication)getApplication();
    }

    @Override
    public void onResume()
    {
    	super.onResume();
        Log.d("ShowModelViewActivity - onStop ", "ShowModelViewActivity - onResume");
        // Reported after super.onResume, so it is sent only once the base activity has resumed.
        appObject.setApplnState(HybridApplication.APP_STATE_RUNNING, ACTIVITY_ID_SHOWVIEW);
        
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        appObject.setApplnState(HybridApplication.APP_STATE_PAUSE, ACTIVITY_ID_SHOWVIEW);

    }

    @Override
    public void onStop()
    {
        Log.d("ShowModelViewActivity - onStop ", "ShowModelViewActivity - onStop");
        super.onStop();
        appObject.setApplnState(HybridApplication.APP_STATE_STOP, ACTIVITY_ID_SHOWVIEW);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        appObject.setApplnState(HybridApplication.APP_STATE_DESTROY, ACTIVITY_ID_SHOWVIEW);
    }
    
   
}
