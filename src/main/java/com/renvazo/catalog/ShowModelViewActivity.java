package com.renvazo.catalog;

import android.os.Bundle;
import android.util.Log;

/**
 * Reports each lifecycle step to the application as a state code tagged with ACTIVTY_ID_SHOWVIEW.
 */
public class ShowModelViewActivity extends WebViewActivity
{

	public static final int APP_STATE_SMVA_RUNNING = 101;
	public static final int APP_STATE_SMVA_PAUSE   = 102;
	public static final int APP_STATE_SMVA_STOP    = 103;
	public static final int APP_STATE_SMVA_DESTROY = 104;
	
	public static final int ACTIVTY_ID_SHOWVIEW = 1102;
	
    HybridApplication appObject;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // appObject must be set here, because onResume and the later callbacks use it.
        appObject=(HybridApplication)getApplication();
    }

    @Override
    public void onResume()
    {
    	super.onResume();
        Log.d("ShowModelViewActivity - onStop ", "ShowModelViewActivity - onResume");
        // The codes are 10001 resume, 10002 pause, 10003 stop and 10004 destroy.
        appObject.setApplnState(10001, ACTIVTY_ID_SHOWVIEW);
        
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        appObject.setApplnState(10002, ACTIVTY_ID_SHOWVIEW);

    }

    @Override
    public void onStop()
    {
        Log.d("ShowModelViewActivity - onStop ", "ShowModelViewActivity - onStop");
        super.onStop();
        appObject.setApplnState(10003, ACTIVTY_ID_SHOWVIEW);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        appObject.setApplnState(10004, ACTIVTY_ID_SHOWVIEW);
    }
    
   
}
