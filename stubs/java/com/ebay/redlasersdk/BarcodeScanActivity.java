/*
 * Stand-in for the RedLaser SDK's scanning activity (a proprietary SDK no registry serves). It
 * shows the camera preview behind the subclass's layout, decodes preview frames with zxing core,
 * and reports through onScanStatusUpdate; doneScanning returns what was found.
 */
package com.ebay.redlasersdk;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BarcodeScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String RESULTS_EXTRA = "com.ebay.redlasersdk.results";

    protected BarcodeTypes enabledTypes = new BarcodeTypes();
    private final Set<BarcodeResult> foundBarcodes = new LinkedHashSet<BarcodeResult>();
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView previewView;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewView = new SurfaceView(this);
        previewView.getHolder().addCallback(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout frame = new FrameLayout(this);
        frame.addView(previewView);
        frame.addView(getLayoutInflater().inflate(layoutResID, frame, false));
        super.setContentView(frame);
    }

    public SurfaceView getPreviewView() {
        return previewView;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            onError(1);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /** Decodes one NV21 preview frame and reports the scan status. */
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, enabledTypes.getFormats());
        reader.setHints(hints);
        Map<String, Object> status = new HashMap<String, Object>();
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            foundBarcodes.add(new BarcodeResult(result.getText(), result.getBarcodeFormat().toString()));
            status.put("InRange", Boolean.TRUE);
        } catch (Exception notFound) {
            status.put("InRange", Boolean.FALSE);
            status.put("Guidance", Integer.valueOf(1));
        } finally {
            reader.reset();
        }
        status.put("FoundBarcodes", new LinkedHashSet<BarcodeResult>(foundBarcodes));
        onScanStatusUpdate(status);
    }

    protected void onScanStatusUpdate(Map<String, Object> status) {
    }

    protected void onError(int error) {
    }

    public String getOrientationSetting() {
        return "orientationPortrait";
    }

    protected void doneScanning() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULTS_EXTRA, new ArrayList<BarcodeResult>(foundBarcodes)));
        finish();
    }
}
