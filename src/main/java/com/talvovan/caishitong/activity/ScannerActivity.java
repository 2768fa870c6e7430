/*
 * Runs a camera preview on a SurfaceView and tries to read a QR code from each preview frame. The
 * camera is opened in onResume and released in onPause, while the surface callbacks set
 * hasSurface. Preview starts from whichever of openCamera or surfaceCreated happens second, since
 * it needs both an open camera and a live surface. A decoded web address releases the camera and
 * opens in the web screen; any other text is shown and scanning continues.
 */
package com.talvovan.caishitong.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvovan.caishitong.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 扫一扫：相机预览，逐帧识别二维码
 */
public class ScannerActivity extends TalvovanActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView mPreviewSV;
    private TextView mResultTV;
    private Camera camera;
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        initTitleBarBack();
        setTitle("扫一扫");

        initView();
    }

    @Override
    protected void initView() {
        mPreviewSV = (SurfaceView) findViewById(R.id.sv_preview);
        mResultTV = (TextView) findViewById(R.id.tv_result);
        mPreviewSV.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    /**
     * 打开相机，预览帧交给onPreviewFrame
     */
    private void openCamera() {
        if (camera != null) {
            // Returning early keeps a second call from opening the camera twice.
            return;
        }
        try {
            // Camera.open throws when the camera is unavailable and returns null when the device
            // has no back-facing camera; both cases end at the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (camera == null) {
            Toast.makeText(mContext, "无法打开相机", Toast.LENGTH_SHORT).show();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Rotates only the on-screen preview for portrait; frames given to onPreviewFrame keep the
        // sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(mPreviewSV.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放相机
     */
    private void releaseCamera() {
        if (camera != null) {
            // The frame callback is cleared before stopping, and camera is set to null, so a later
            // call does nothing and openCamera can open a new instance.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the current parameters so the buffer is interpreted with the
        // dimensions it was captured at.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            handleResult(text);
        }
    }

    /**
     * 识别一帧NV21图像中的二维码，识别不出返回null
     */
    private String decode(byte[] data, int width, int height) {
        // NV21 starts with a full-size luminance plane, so the source uses the first width ×
        // height bytes as grey levels over the whole frame, unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = new QRCodeReader().decode(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 网址用网页打开，其他内容直接显示
     */
    private void handleResult(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            // Releasing first stops further frames, so the same code cannot launch the web screen
            // again before finish completes.
            releaseCamera();
            TalvovanWebActivity.newIntent(this, "扫一扫", text);
            finish();
        } else {
            mResultTV.setText(text);
        }
    }
}
