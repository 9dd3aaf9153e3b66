/*
 * Draws a horizontal row of page markers as a Drawable. Each page gets one bitmap: the selected
 * bitmap for the current page, the unselected bitmap for the rest. Every marker is followed by a
 * 15dp gap. The constructor fixes the bounds once, and setSelectedPosition only changes which
 * index gets the selected bitmap on the next draw.
 */
package com.renvazo.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class PageIndicator extends Drawable
{

	int numOfPage, selectedPos;
	Bitmap unselected, selected;
	Context activity;

	public PageIndicator(int numberOfPage, int selectedPosition, Bitmap unselected, Bitmap selected, Context activity)
	{

		this.selectedPos = selectedPosition;
		this.unselected = unselected;
		this.selected = selected;
		this.numOfPage = numberOfPage;
		// each page is followed by the same 15dp gap as in draw
		int widthUnselected = unselected.getWidth() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, activity.getResources().getDisplayMetrics());
		int widthSelected = selected.getWidth();
		this.activity = activity;
		// Width is (pages − 1) × (unselected width + 15dp) + selected width + 30dp. For example, 3
		// pages with 10px and 12px bitmaps at density 2 give 2 × (10 + 30) + 12 + 60 = 152.
		int fullBarWidth = (numberOfPage - 1) * (widthUnselected) + widthSelected + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, this.activity.getResources().getDisplayMetrics());
		// The height comes from the selected bitmap alone, and draw always places every bitmap at
		// y = 0.
		Rect rect = new Rect(0, 0, fullBarWidth, selected.getHeight());
		setBounds(rect);

	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPos = selectedPosition;

	}

	@Override
	public void draw(Canvas canvas)
	{
		int x_top = 0, y_top = 0;

		// A selectedPos outside 0..numOfPage − 1 draws every page with the unselected bitmap.
		for (int page = 0; page < numOfPage; page++)
		{
			if (selectedPos == page)
			{
				canvas.drawBitmap(selected, x_top, y_top, null);
				x_top = x_top + selected.getWidth() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, this.activity.getResources().getDisplayMetrics());
			}
			else
			{
				canvas.drawBitmap(unselected, x_top, y_top, null);
				x_top = x_top + unselected.getWidth() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, this.activity.getResources().getDisplayMetrics());
			}
		}
	}

	@Override
	public void setAlpha(int alpha)
	{

	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{

	}

	@Override
	public int getOpacity()
	{
		return 0;
	}

}
