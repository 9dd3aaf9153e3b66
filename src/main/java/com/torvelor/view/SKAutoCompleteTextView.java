package com.torvelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The search box. Its dropdown shows from an empty box too: AutoCompleteTextView would need at
 * least one typed character.
 */
public class SKAutoCompleteTextView extends AutoCompleteTextView {

	public SKAutoCompleteTextView(Context context) {
		super(context);
	}

	public SKAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SKAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}
}
