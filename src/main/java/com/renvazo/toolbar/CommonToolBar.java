/*
 * Builds a toolbar from a JSON description inside the activity's toolbar layout, placing at most
 * one button from "leftButtons" at the left edge and one from "rightButtons" at the right edge,
 * each configured by ToolBarButtonView.createToolBarButton. The buttons that are created are kept
 * in toolBarButtonsList. The update methods scan that list for a view id equal to a button-type
 * constant, then change the shopping bag count, swap the reload/back image or show and hide the
 * back button. createToolBar must run first; until then the list is null and every update does
 * nothing.
 */
package com.renvazo.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvazo.catalog.R;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonToolBar implements ToolBarInterface {

	/**
	 * Buttons actually added to the layout, left one first; null until createToolBar runs, then
	 * replaced by a new list on each call.
	 */
	ArrayList<ToolBarButtonView> toolBarButtonsList;
	
	public CommonToolBar() {

	}

	/*
	 * Method for creating the toolbar. Returns null if the toolbar could not be created.
	 */
	@Override
	public ToolBarInterface createToolBar( JSONObject toolBarJsonObj,String id, final Activity parentActivity,final View.OnClickListener listenerObj,Context toolBarContext )
	{

		ToolBarButtonView toolBarButton = null;
		JSONObject buttonDetailsJson ;
		Log.d( "CommonToolBar", "In create toolBar" );
		// A fresh list on every call means the update methods only reach buttons from the latest
		// createToolBar call.
		toolBarButtonsList =  new ArrayList<ToolBarButtonView>();
		final RelativeLayout mainLayout = ( RelativeLayout ) parentActivity.findViewById( R.id.toolbar );
		final RelativeLayout innerLayout = (RelativeLayout) mainLayout.findViewById(R.id.tabheader);
		innerLayout.setVisibility(View.VISIBLE);
		JSONArray leftButtonsJsonArr = null;
		JSONArray rightButtonsJsonArr = null;
		try 
		{
			// A missing key leaves that side's array null so the side is skipped; an empty array
			// instead makes get(0) throw JSONException and the whole call returns null.
			if( toolBarJsonObj.has( "leftButtons" ) )
				leftButtonsJsonArr = toolBarJsonObj.getJSONArray( "leftButtons" );
			if( toolBarJsonObj.has( "rightButtons" ) )
				rightButtonsJsonArr = toolBarJsonObj.getJSONArray( "rightButtons" );


			if( leftButtonsJsonArr != null )
			{
				if( leftButtonsJsonArr.length() > 1 )
					Log.d( "CommonToolBar - createToolBar", "LeftbuttonsArray has more that 1 button. only the first will get created" );

				// A non-object element throws ClassCastException, caught by the general handler
				// below, so the call returns null.
				buttonDetailsJson = ( JSONObject ) leftButtonsJsonArr.get( 0 );						
				toolBarButton = new ToolBarButtonView(toolBarContext);
				// Null here (type none, custom, unknown or bad JSON) just skips this side; it does
				// not fail the toolbar.
				toolBarButton = toolBarButton.createToolBarButton(buttonDetailsJson, parentActivity, listenerObj);
				if( toolBarButton != null )
				{
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT );

					layoutParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
					layoutParams.addRule( RelativeLayout.CENTER_VERTICAL);
					// Margins are in pixels, so the button sits 10 px from the left edge.
					layoutParams.setMargins( 10, 0, 0, 0 );

					toolBarButton.setLayoutParams(layoutParams);			

					innerLayout.addView( toolBarButton );
					toolBarButtonsList.add(toolBarButton);
				}
			}

			if( rightButtonsJsonArr != null )
			{
				if( rightButtonsJsonArr.length() > 1 )
					Log.d( "CommonToolBar - createToolBar", "RightbuttonsArray has more that 1 button. only the first will get created" );

				buttonDetailsJson = ( JSONObject ) rightButtonsJsonArr.get( 0 );						
				toolBarButton = new ToolBarButtonView( toolBarContext );
				toolBarButton =  toolBarButton.createToolBarButton(buttonDetailsJson,parentActivity, listenerObj);
				if( toolBarButton != null )
				{

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT );

					layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
					layoutParams.addRule( RelativeLayout.CENTER_VERTICAL );
					// A margin of 10 from the toolbar's right edge, whether or not it is laid out yet.
					layoutParams.setMargins( 0, 0, 10, 0 );

					toolBarButton.setLayoutParams(layoutParams);		

					innerLayout.addView( toolBarButton );
					toolBarButtonsList.add(toolBarButton);
				}
			}

		} 
		catch (JSONException e) 
		{
			Log.e( "CommonToolBar - createToolBar", "JSONException - " + e.toString() );
			return null;
		}
		catch (Exception e)
		{
			Log.e( "CommonToolBar - createToolBar", "Exception - " + e.toString() );
			e.printStackTrace();
			return null;
		}

		// Returns this even when neither side produced a button.
		return this;
	}


	/*
	 * Method for updating the cart button with no of cart items added
	 */
	@Override
	public void updateShoppingBag(String str_itemCount)
	{
		try
		{
			if( toolBarButtonsList != null )
			{
				Iterator<ToolBarButtonView> iterator = toolBarButtonsList.iterator();
				while( iterator.hasNext() )
				{
					ToolBarButtonView toolBarButton = (ToolBarButtonView) iterator.next();
					if( toolBarButton.getId() == Constants._BUTTONTYPE_SHOPPINGBAG_ )
					{
						// parseInt throws on non-numeric text, which the catch below logs while
						// leaving the label unchanged; "3" shows 3, while null or "0" clears it.
						if( str_itemCount != null && Integer.parseInt( str_itemCount ) > 0 )
						{

							toolBarButton.setText(str_itemCount);
						}
						else
						{

							toolBarButton.setText("");
						}
						// Only the first button with the shopping bag id is updated.
						break;
					}
				}
			}
		}
		catch(Exception excep)
		{
			Log.e( "CommonToolBar-UpdateShoppingBag", "Exception" + excep.toString() );
		}

	}


	/*
	 * method for updating reload button image according the status
	 */
	@Override
	public void updateReloadBackButton(boolean status)
	{
		if( toolBarButtonsList != null )
		{
			Iterator<ToolBarButtonView> iterator = toolBarButtonsList.iterator();
			while( iterator.hasNext() )
			{
				ToolBarButtonView toolBarButton = (ToolBarButtonView) iterator.next();
				if( toolBarButton.getId() == Constants._BUTTONTYPE_RELOAD_BACK_ )
				{
					// True shows the back image, false the reload image that the button is created
					// with.
					if( status )
						toolBarButton.setBackgroundResource(R.drawable.back);
					else
						toolBarButton.setBackgroundResource(R.drawable.reload);
					break;
				}
			}
		}
	}

	/*
	 * Method for updating back  button according to the status
	 */
	@Override
	public void updateBackButton(boolean status)
	{
		if( toolBarButtonsList != null )
		{
			Iterator<ToolBarButtonView> iterator = toolBarButtonsList.iterator();
			while( iterator.hasNext() )
			{
				ToolBarButtonView toolBarButton = (ToolBarButtonView) iterator.next();
				if( toolBarButton.getId() == Constants._BUTTONTYPE_BACK_ )
				{
					// INVISIBLE hides the button but keeps its space in the layout, so the other
					// button does not move.
					if( status )
						toolBarButton.setVisibility(View.VISIBLE);
					else
						toolBarButton.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	}

}
