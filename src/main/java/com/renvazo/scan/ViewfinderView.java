/*
 * onDraw asks CameraManager for the framing rect on every draw, so nothing is drawn before init or
 * before the camera is open. drawViewfinder only invalidates the view, which leads to a new
 * onDraw.
 */
package com.renvazo.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvazo.camera.CameraManager;

/**
 * Darkens the camera preview outside the scan window and draws a red line across it.
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get() == null ? null : CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// Black at alpha 0x60, a translucent shade over the preview.
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The shade is drawn as four bands: above, left, right and below the frame. The +1 offsets
		// keep the frame's bottom and right edge rows unshaded.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		paint.setColor(0xFFFF0000);
		// Example: a frame with top 640 and height 640 gives middle 960, so the line spans y 959
		// to 962, three pixels thick.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
