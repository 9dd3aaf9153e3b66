/*
 * Runs on the thread that created it and passes work between the camera and a separate decode
 * thread. Each request asks the camera for one frame, the decode thread runs zxing on it and posts
 * decode_failed or decode_succeeded back here. A failure at once requests the next frame, so
 * decoding loops while state is PREVIEW. A success sets SUCCESS and makes no new request.
 * quitSynchronously sets DONE, stops the preview and ends the decode thread.
 */
package com.renvazo.catalog;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renvazo.camera.CameraManager;
import com.renvazo.scan.DecodeFormatManager;

/**
 * Drives a scan: camera preview frames are decoded with zxing on a decode thread until one holds
 * a barcode, which goes to the ScanActivity's handleDecode with a picture of the frame. After a
 * success, decoding starts again only on restart_preview.
 */
public final class ScanActivityHandler extends Handler {

	/**
	 * Key under which the frame's thumbnail bitmap travels in the success message's data Bundle.
	 */
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	/**
	 * PREVIEW while frames are being decoded, SUCCESS after a hit, DONE after quitSynchronously;
	 * restartPreviewAndDecode acts only from SUCCESS, and auto_focus only in PREVIEW.
	 */
	private enum State { PREVIEW, SUCCESS, DONE }

	private final ScanActivity activity;
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private State state;

	ScanActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet, HybridApplication appObj) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With no formats given, the default list from DecodeFormatManager is used.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null ? decodeFormats : DecodeFormatManager.parseDecodeFormats(null));
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader.setHints(hints);
		decodeThread.start();
		// Bound to the decode thread's looper, so zxing work never runs on this handler's thread;
		// only R.id.decode messages are handled there.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		// Starting in SUCCESS lets restartPreviewAndDecode pass its guard and make the first frame
		// and focus requests.
		state = State.SUCCESS;
		// The preview has to be running first, because CameraManager ignores frame and focus
		// requests while it is not.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// Once state leaves PREVIEW no new focus request is made, so the focus loop stops.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			// A hit ends the loop: no new frame is requested until restart_preview arrives.
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case R.id.decode_failed:
			state = State.PREVIEW;
			// A frame without a barcode leads straight to a request for the next one.
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		// With DONE, auto_focus messages and restart_preview no longer start anything.
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most 500 ms for a decode in progress. Results it already posted are removed
			// afterwards, so handleDecode does not run after quitting.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}

	/** Runs on the decode thread. */
	private void decode(byte[] data, int width, int height) {
		// Reads only the luminance plane over the whole frame, with no crop and no horizontal
		// flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException notFound) {
			// no barcode in this frame
		} finally {
			// Resetting in finally clears the reader's state after every frame, including frames
			// that threw.
			multiFormatReader.reset();
		}
		if (rawResult == null) {
			obtainMessage(R.id.decode_failed).sendToTarget();
			return;
		}
		Message message = obtainMessage(R.id.decode_succeeded, rawResult);
		Bundle bundle = new Bundle();
		// The thumbnail's pixel array becomes an ARGB_8888 bitmap whose row stride equals the
		// thumbnail width.
		bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(), 0, source.getThumbnailWidth(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		message.setData(bundle);
		message.sendToTarget();
	}
}
