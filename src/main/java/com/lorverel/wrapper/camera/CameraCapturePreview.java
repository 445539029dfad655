/*
 * Wraps the legacy android.hardware.Camera in a SurfaceView. Attaching to a window opens the first
 * camera whose facing matches cameraFace, creating the surface starts the preview, and
 * takePictureCallback writes one JPEG into the app's files directory. The camera is released when
 * the surface is destroyed, when the view is detached, and right after a picture arrives. A view
 * therefore serves one capture, and later calls do nothing until it is attached again.
 */
package com.lorverel.wrapper.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live preview of the camera facing the given way. The camera is opened while the view is
 * attached and released once a picture is taken or the view goes away.
 */
public class CameraCapturePreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Compared with CameraInfo.facing, so it takes CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
     */
    private final int cameraFace;
    private Camera mCamera;

    public CameraCapturePreview(Context context, int cameraFace) {
        super(context);
        this.cameraFace = cameraFace;
        getHolder().addCallback(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first match: with a back camera at id 0 and a front one at id 1,
        // asking for the front opens id 1. With no match mCamera stays null, and surfaceCreated
        // and takePictureCallback return without doing anything.
        for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraFace) {
                mCamera = Camera.open(id);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e("CameraCapturePreview", "Preview not started: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Takes a picture, saves its JPEG bytes in the app's files and hands the file's path on.
     */
    public void takePictureCallback(CameraCallback callback) {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, (data, camera) -> {
            // Released before the file is written, so the camera is freed even when saving fails.
            releaseCamera();
            // A millisecond timestamp in the name keeps each capture in its own file.
            File picture = new File(getContext().getFilesDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(data);
            } catch (IOException e) {
                Log.e("CameraCapturePreview", "Picture not saved: " + e.getMessage());
                // When the write fails the callback is never called, so the caller gets no path at
                // all.
                return;
            }
            callback.onPictureTaken(picture.getAbsolutePath());
        });
    }

    /**
     * The null check lets the detach, surface-destroyed and after-capture paths overlap without
     * releasing twice.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
