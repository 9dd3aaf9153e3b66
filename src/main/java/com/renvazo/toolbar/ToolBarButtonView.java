/*
 * A TextView used as one toolbar button, configured from a JSON object by createToolBarButton. The
 * "type" field selects the icon and sets the view id to that same type constant, which is how
 * CommonToolBar's update methods find the button later. The "id" string and the JSON object itself
 * are stored for the getters. The method returns the view itself, or null for the none, custom and
 * unknown types or on any error.
 */
package com.renvazo.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvazo.catalog.R;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolBarButtonView extends TextView {

	
	/**
	 * Both fields are set only at the end of a successful createToolBarButton; until then the
	 * getters return null.
	 */
	private JSONObject buttonDetailsJson;
	private String buttonId;
	
	public ToolBarButtonView(Context context) {
		super(context);
	}

	public ToolBarButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * Method for creating the toolbar buttons
	 * arguments toolBarButtonJsonObj -> json object for extracting the button details like type and id.
	 * parentActivity -> activity used for loading the button icon.
	 * listenerObj -> object for the listener. 
	 * Returns null if no button is created.
	 */
	public ToolBarButtonView createToolBarButton(JSONObject toolBarButtonJsonObj, Activity parentActivity, View.OnClickListener listenerObj )
	{
		int typeOfButton;
		int iconId = 0;
		Drawable iconDraw;
		
		try
		{
			/*
			 * Getting the type of button from the json object
			 */
			typeOfButton = toolBarButtonJsonObj.getInt( "type" );
			// Each accepted type uses its own constant as the view id, so two buttons of the same
			// type would share an id.
			switch ( typeOfButton )
			{
				// Returning here happens before any listener or background is applied.
				case Constants._BUTTONTYPE_NONE_:
				{
					return null;			
				}
				case Constants._BUTTONTYPE_BACK_: //Back button
				{
					iconId = R.drawable.back;
					this.setId(Constants._BUTTONTYPE_BACK_);
					break;
				}
				case Constants._BUTTONTYPE_RELOAD_: //Reload button
				{
					iconId = R.drawable.reload;
					this.setId(Constants._BUTTONTYPE_RELOAD_);
					break;
				}
				case Constants._BUTTONTYPE_RELOAD_BACK_: //Back/Reload Button
				{
					// This button starts with the reload image; updateReloadBackButton swaps it to
					// back.
					iconId = R.drawable.reload;
					this.setId(Constants._BUTTONTYPE_RELOAD_BACK_);
					break;
				}
				case Constants._BUTTONTYPE_HOME_: //Home button
				{
					iconId = R.drawable.home;
					this.setId(Constants._BUTTONTYPE_HOME_);
					break;
				}
				case Constants._BUTTONTYPE_SHOPPINGBAG_: //cart button
				{
					iconId = R.drawable.bag;
					this.setId(Constants._BUTTONTYPE_SHOPPINGBAG_);
					break;
				}
				case Constants._BUTTONTYPE_CUSTOM_:
				{
					return null;
				}
				default:
				{
					Log.e( "ToolBarButton - creation", "Given button type is invalid :" + typeOfButton );
					return null;
				}

			}
			
			/*
			 * setting button properties.
			 */
			this.setOnClickListener(listenerObj);
			this.setClickable(true);
			this.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
			// Every case that reaches this line has set iconId, so it is never left at 0.
			iconDraw = parentActivity.getApplicationContext().getResources().getDrawable(iconId);
			this.setBackgroundDrawable(iconDraw);
			// Only the shopping bag shows text: empty at first, white, with 7 px right padding,
			// and the gravity set above places the count at the right edge over the icon.
			if( typeOfButton == Constants._BUTTONTYPE_SHOPPINGBAG_ )
			{
				this.setText("");
				this.setTextColor(Color.WHITE);
				this.setPadding( 0, 0, 7 , 0 );
			}
			
			/*
			 *  storing unique id.
			 */
			buttonId = toolBarButtonJsonObj.getString("id");
			buttonDetailsJson = toolBarButtonJsonObj;
			
		}
		catch (JSONException e)
		{
			Log.v( "ToolBarButton - buttonCreation", "JSONException - " + e.toString() );
			return null;
		}
		catch (Exception excep )
		{
			Log.v( "ToolBarButton - buttonCreation", "Exception - " + excep.toString() );
			return null;
		}
		
		return this; 
	}

	
	public JSONObject getButtonDetailsJson()
	{
		return buttonDetailsJson;
	}
	
	public String getButtonId()
	{
		return buttonId;
	}
}
