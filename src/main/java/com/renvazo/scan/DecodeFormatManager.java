/*
 * Builds a new Vector on every call; the intent may be null, and the defaults are then used.
 */
package com.renvazo.scan;

import java.util.Vector;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

/**
 * The barcode formats a scan looks for: those named in the intent's SCAN_FORMATS extra (a comma
 * list of format names), or else the product codes and the common 1D and 2D codes.
 */
public final class DecodeFormatManager {

	public static Vector<BarcodeFormat> parseDecodeFormats(Intent intent) {
		Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
		String scanFormats = intent == null ? null : intent.getStringExtra("SCAN_FORMATS");
		if (scanFormats != null) {
			// Example: "QR_CODE, EAN_13" gives [QR_CODE, EAN_13]. An unknown or empty name makes
			// valueOf throw IllegalArgumentException, which reaches the caller.
			for (String name : scanFormats.split(",")) {
				formats.add(BarcodeFormat.valueOf(name.trim()));
			}
			return formats;
		}
		// Formats are added in this order.
		BarcodeFormat[] defaults = { BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
				BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX };
		for (BarcodeFormat format : defaults) {
			formats.add(format);
		}
		return formats;
	}
}
