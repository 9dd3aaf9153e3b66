/*
 * Only the filter check differs from the platform widget; everything else is inherited.
 */
package com.torvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search box. Its dropdown shows from an empty box too: AutoCompleteTextView would need at
 * least one typed character.
 */
public class SKAutoCompleteTextView extends AutoCompleteTextView {

	public SKAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		// Ignores any completion threshold set in XML or code.
		return true;
	}
}
