/*
 * Runs a barcode scanner. The camera is opened in onResume and draws its preview on the
 * SurfaceView once the surface exists. Preview frames are handed to ZXing one at a time, and each
 * frame without a code asks for the next one. The first decoded code releases the camera and opens
 * SelectListActivity with that code as "searchname". hasSurface links the two orders in which the
 * surface and the camera can become ready: whichever is ready second starts the preview. onPause
 * and onDestroy both release the camera, so it is opened again on every resume.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描条形码：相机预览显示在SurfaceView上，每一帧预览数据交给zxing解码；
 * 解出条码后打开SelectListActivity(from = 3)按条码搜索，并关闭本界面。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    private SurfaceView surfaceView;
    private ImageView captureback;
    /**
     * Null whenever the camera is not held; openCamera and releaseCamera both test it, so calling
     * either of them twice does nothing extra.
     */
    private Camera camera;
    /** SurfaceView的surface是否已经创建 */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        captureback = (ImageView) findViewById(R.id.capture_back);
        captureback.setOnClickListener(this);
        hasSurface = false;
        // surfaceCreated can arrive after onResume has already run, which is why startPreview is
        // also called from there.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on every resume because onPause releases it; if the surface
        // survived the pause, surfaceCreated will not fire again, so the preview is restarted
        // here.
        openCamera();
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the superclass call, so it is never held while this screen
        // is paused.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // In the usual order onPause has already released the camera, and the null check in
        // releaseCamera makes this second call do nothing.
        releaseCamera();
        super.onDestroy();
    }

    /**
     * 打开相机并登记预览帧回调；预览在surface创建后才开始
     */
    private void openCamera() {
        if (camera != null) {
            return;
        }
        // Camera.open throws a RuntimeException when the camera cannot be opened; the screen then
        // shows a toast and closes instead of scanning.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // One frame at a time: the callback is armed again after each frame without a code.
        camera.setOneShotPreviewCallback(this);
    }

    private void startPreview(SurfaceHolder holder) {
        // Called from both onResume and surfaceCreated, and does nothing until the camera has been
        // opened.
        if (camera == null) {
            return;
        }
        try {
            // The surface is attached before the preview starts, so the frames are drawn on the
            // SurfaceView.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback, the preview and the camera are dropped in that order, and the field is
            // nulled so the next openCamera opens a fresh camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21 frame of the preview size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame's size comes from the current preview size, which PlanarYUVLuminanceSource
        // needs to read the luminance plane; for a 640x480 preview that plane is the first 307200
        // bytes of data.
        String code = decode(data, size.width, size.height);
        if (code != null) {
            handleDecode(code);
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 解码一帧NV21预览数据（只用亮度平面）
     *
     * @return 条码内容，这一帧里没有条码时返回null
     */
    public String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame (left 0, top 0, full width and height), and false means
        // the image is not mirrored horizontally.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        // HybridBinarizer turns the luminance into black and white using local thresholds before
        // any format reader looks at it.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // A new MultiFormatReader with no hints is used for each frame and tries each format
            // it supports.
            Result result = new MultiFormatReader().decode(bitmap);
            return result.getText();
        } catch (NotFoundException e) {
            // 这一帧没有条码，继续扫描
            return null;
        }
    }

    /**
     * 解出条码：停止预览，按条码搜索商品
     */
    private void handleDecode(String code) {
        // The camera is released before the next screen starts, so no further frame reaches
        // onPreviewFrame.
        releaseCamera();
        Intent intent = new Intent(CaptureActivity.this, SelectListActivity.class);
        intent.putExtra("searchname", code);
        intent.putExtra("from", 3);
        startActivity(intent);
        // finish takes the scanner off the back stack, so Back from the search results does not
        // return to a scanner with no camera.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from setting the preview display a second time.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume leaves starting the preview to surfaceCreated instead
        // of using a destroyed surface.
        hasSurface = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                finish();
                break;
            default:
                break;
        }
    }
}
