/* Stand-in for the RedLaser SDK's set of barcode symbologies to look for. */
package com.ebay.redlasersdk;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public class BarcodeTypes {

    private final Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);

    /** EAN-13 takes UPC-A too, as a UPC-A code is an EAN-13 code that starts with 0. */
    public void setEan13(boolean enabled) {
        set(enabled, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A);
    }

    public void setUpce(boolean enabled) {
        set(enabled, BarcodeFormat.UPC_E);
    }

    public void setQRCode(boolean enabled) {
        set(enabled, BarcodeFormat.QR_CODE);
    }

    Set<BarcodeFormat> getFormats() {
        return formats;
    }

    private void set(boolean enabled, BarcodeFormat... list) {
        for (BarcodeFormat format : list) {
            if (enabled) {
                formats.add(format);
            } else {
                formats.remove(format);
            }
        }
    }
}
