/*
 * Holds one process-wide camera and the state of its preview. openDriver opens the camera on a
 * surface, picks a preview size and turns the display for portrait. startPreview must then run,
 * because requestPreviewFrame and requestAutoFocus do nothing unless previewing is set. Frames
 * arrive through one-shot callbacks, so every frame needs its own request, and each auto-focus end
 * becomes a delayed message the caller can answer with another request. closeDriver releases the
 * camera and clears the flag so the whole sequence can start again.
 */
package com.renvazo.camera;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

/**
 * The scanners' camera: opens it on a preview surface, runs the preview, and hands single
 * preview frames (NV21) and auto-focus ends to the scanner's handlers as messages.
 */
public final class CameraManager {

	/**
	 * Wait between the end of one auto-focus and the message that asks for the next, so focusing
	 * repeats about every 1.5 seconds.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	/**
	 * Set only by init; get returns null until init has run.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * True from startPreview until stopPreview or closeDriver; frame and focus requests are
	 * ignored while it is false.
	 */
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/** Makes the one CameraManager; a second call keeps the first. */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call keeps the camera already open and does not attach the new holder.
		if (camera == null) {
			camera = Camera.open();
			// Camera.open gives null on a device with no back-facing camera.
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			// The size chosen here is also the width and height that requestPreviewFrame reports
			// with every frame.
			previewSize = closestPreviewSize(parameters);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			camera.setParameters(parameters);
			// In portrait, only the on-screen preview is turned 90 degrees; the frame bytes handed
			// to the decoder keep the sensor's orientation.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
		}
	}

	/** The supported preview size nearest the screen's pixel count, or the current one. */
	private Camera.Size closestPreviewSize(Camera.Parameters parameters) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Multiplied as long so large screens cannot overflow int.
		long screen = (long) metrics.widthPixels * metrics.heightPixels;
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// Example: a 1080x1920 screen has 2,073,600 pixels, so 1920x1080 (difference 0)
				// beats 1280x720 (difference 1,152,000). Starting from the current size means a
				// supported size must be strictly closer to replace it, and among equal sizes the
				// earlier one wins.
				if (best == null || Math.abs((long) size.width * size.height - screen) < Math.abs((long) best.width * best.height - screen)) {
					best = size;
				}
			}
		}
		return best;
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Reset so that a camera opened later needs startPreview again.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback first keeps a pending frame request from being
			// delivered after the preview has stopped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message what, with width, height and the bytes. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera cam) {
					// Width and height travel in arg1 and arg2 and the NV21 bytes in obj, which is
					// the form the decode handler reads.
					handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
				}
			});
		}
	}

	/** When the auto-focus ends, handler gets message what a little later, to focus again. */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera cam) {
					// Sent whether focusing succeeded or not, so the focus loop keeps going as
					// long as the receiver requests again.
					handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}

	/** The scan window on the screen: three quarters of the width, a third of the height, centred. */
	public Rect getFramingRect() {
		// Null before openDriver, and the viewfinder then draws nothing.
		if (camera == null) {
			return null;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example on a 1080x1920 screen: width 810, height 640, left 135, top 640, giving
		// Rect(135, 640, 945, 1280).
		int width = metrics.widthPixels * 3 / 4;
		int height = metrics.heightPixels / 3;
		int left = (metrics.widthPixels - width) / 2;
		int top = (metrics.heightPixels - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
