/*
 * createToolBar returns the built toolbar, and the update methods change that toolbar afterwards;
 * the bag count is passed as text.
 */
package com.renvazo.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * A web or scan tab's top toolbar, built from the tab's topNav config.
 */
public interface ToolBarInterface {

	ToolBarInterface createToolBar(JSONObject toolBarJsonObj, String id, Activity parentActivity, View.OnClickListener listenerObj, Context toolBarContext);

	void updateShoppingBag(String itemCount);

	void updateReloadBackButton(boolean status);

	void updateBackButton(boolean status);
}
