/*
 * Runs a one-shot photo capture: it shows a camera preview, takes a picture, lets the user review
 * it and returns the saved file path to the caller. Whether the launch intent has the ScanProcess
 * extra picks both the layout and the lens. With the extra it uses the front camera and
 * activity_custom_camera; without it, the back camera and activity_custom_camera2. saveImage asks
 * CameraCapturePreview for a picture, and its callback swaps ll_camera_view for ll_preview.
 * closePreview swaps back and starts a new preview, submit returns RESULT_OK with the path under
 * IMAGE_LOCATION, and closeCamera returns RESULT_CANCELED.
 */
package com.lorverel.wrapper.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.lorverel.wrapper.R;
import com.lorverel.wrapper.utils.VFYConstant;

import java.io.File;

public class CustomCameraCaptureActivity extends AppCompatActivity {

    private CameraCapturePreview mPreview;
    private String imagePath = "";
    private ConstraintLayout ll_camera_view;
    private LinearLayout ll_preview;
    int cameraFace;
    VFYConstant.ScanProcessType scanProcessType = VFYConstant.ScanProcessType.NOTDEFINED;//First time we want it to be not defined
    /**
     * 0 means front camera and 1 means back; startCamera, closePreview and submit all read it.
     */
    int cameraChoice = 1;

    Intent processTypeIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(VFYConstant.ScanProcess)) {
            setContentView(R.layout.activity_custom_camera);
            ll_camera_view = findViewById(R.id.ll_camera_view);
            ll_preview = findViewById(R.id.ll_preview);
            // This is used to know the scan process type
            scanProcessType = (VFYConstant.ScanProcessType) intent.getSerializableExtra(VFYConstant.ScanProcess);
            processTypeIntent.putExtra(VFYConstant.ScanProcess, scanProcessType);
            // Must be set before startCamera, which reads it to pick the lens.
            cameraChoice = 0;
            startCamera();
        } else {
            setContentView(R.layout.activity_custom_camera2);
            ll_camera_view = findViewById(R.id.ll_camera_view);
            ll_preview = findViewById(R.id.ll_preview);
            cameraChoice = 1;
            startCamera();
        }
    }

    private void startCamera() {
        if (cameraChoice == 0) {
            cameraFace = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraFace = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        // A fresh preview is built and added to camera_container on every call, including the
        // restart from closePreview.
        mPreview = new CameraCapturePreview(this, cameraFace);
        final FrameLayout preview = findViewById(R.id.camera_container);
        preview.addView(mPreview);
    }

    public void saveImage(View view) {
        mPreview.takePictureCallback(imagePath -> {
            // The field must be set before SetImage, which reads this.imagePath rather than the
            // callback argument.
            this.imagePath = imagePath;
            ll_camera_view.setVisibility(View.GONE);
            SetImage();
            ll_preview.setVisibility(View.VISIBLE);
        });
    }

    public void closeCamera(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void SetImage() {
        // A null path, or a file that no longer exists, leaves the preview image unchanged.
        if (imagePath != null && new File(imagePath).exists()) {
            Bitmap bitmapImage = BitmapFactory.decodeFile(this.imagePath);
            ImageView imageView = findViewById(R.id.imagePreviewHolder);
            Glide.with(this).asBitmap().load(bitmapImage).into(imageView);
        }
    }

    public void closePreview(View view) {
        ll_preview.setVisibility(View.GONE);
        ll_camera_view.setVisibility(View.VISIBLE);
        Intent callBackIntent = getIntent();
        if (cameraChoice != 0) {
            // On the back-camera path onCreate never assigned scanProcessType, so the extra added
            // here is NOTDEFINED.
            callBackIntent.putExtra(VFYConstant.ScanProcess, scanProcessType);
        }
        startCamera();
    }

    public void submit(View view) {
        // The launching intent is reused as the result, so the caller's own extras come back with
        // it; if no picture was taken, IMAGE_LOCATION holds the initial empty string.
        Intent callBackIntent = getIntent();
        callBackIntent.putExtra(VFYConstant.IMAGE_LOCATION, imagePath);
        if (cameraChoice != 0) {
            callBackIntent.putExtra(VFYConstant.ScanProcess, scanProcessType);
        }
        setResult(Activity.RESULT_OK, callBackIntent);
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == VFYConstant.SELFIE_CAMERA_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("HI", "");
            } else if (resultCode == Activity.RESULT_OK) {
                Log.e("bye", "");
            }
        }
    }
}
