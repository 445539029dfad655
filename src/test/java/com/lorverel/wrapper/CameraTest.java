/*
 * Registers a back camera at id 0 and a front camera at id 1 before each test, then drives
 * CustomCameraCaptureActivity through capture, retake, submit and close. It also draws
 * CameraFocusView into a bitmap to check its pixels. The camera that was opened is read from
 * ShadowCamera, and whether the face oval is shown is read from the children of ll_camera_view.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.lorverel.wrapper.camera.CameraFocusView;
import com.lorverel.wrapper.camera.CustomCameraCaptureActivity;
import com.lorverel.wrapper.utils.VFYConstant;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** Jobs 14 and 15: the photo capture screen and the face oval over its front-camera preview. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void cameras() {
        // Cleared first so camera entries from an earlier test do not add to these two.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Looks only at direct children of ll_camera_view, not deeper descendants.
     */
    private static boolean showsFaceOval(Activity screen) {
        ViewGroup cameraView = screen.findViewById(R.id.ll_camera_view);
        for (int i = 0; i < cameraView.getChildCount(); i++) {
            if (cameraView.getChildAt(i) instanceof CameraFocusView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void frontCameraCaptureIsReviewedRetakenAndSubmitted() {
        Intent intent = new Intent().putExtra(VFYConstant.ScanProcess, VFYConstant.ScanProcessType.ONLYSELFIE);
        CustomCameraCaptureActivity screen = Robolectric.buildActivity(CustomCameraCaptureActivity.class, intent).setup().get();
        // ONLYSELFIE opens the front camera at id 1 and adds the face oval.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(showsFaceOval(screen));

        // A capture hides the live camera view and shows the preview of the picture. Retake swaps
        // them back.
        screen.findViewById(R.id.btn_capture).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_camera_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_preview).getVisibility());
        screen.findViewById(R.id.btn_retake).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_camera_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_preview).getVisibility());

        // The capture taken after the retake is the one submit returns.
        screen.findViewById(R.id.btn_capture).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        File picture = new File(result.getStringExtra(VFYConstant.IMAGE_LOCATION));
        assertTrue(picture.exists());
        // The saved file sits directly in the app's files directory and exists once submit has
        // run.
        assertEquals(app().getFilesDir(), picture.getParentFile());
        // The scan process from the starting intent is passed back with the result.
        assertEquals(VFYConstant.ScanProcessType.ONLYSELFIE, result.getSerializableExtra(VFYConstant.ScanProcess));
    }

    @Test
    public void backCameraWithoutOvalAndClose() {
        // With no ScanProcess extra the back camera at id 0 is used and no oval is added.
        CustomCameraCaptureActivity screen = Robolectric.buildActivity(CustomCameraCaptureActivity.class, new Intent()).setup().get();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(showsFaceOval(screen));
        screen.findViewById(R.id.btn_close).performClick();
        // Close finishes the screen with RESULT_CANCELED and returns no picture.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void faceOvalLeavesItsCentreClearAndTintsTheRest() {
        CameraFocusView oval = new CameraFocusView(app());
        // Laid out 80 by 160, so its centre pixel is (40, 80).
        oval.layout(0, 0, 80, 160);
        Bitmap drawn = Bitmap.createBitmap(80, 160, Bitmap.Config.ARGB_8888);
        oval.draw(new Canvas(drawn));
        // 0 is a fully transparent pixel, so the middle of the oval is left clear.
        assertEquals(0, drawn.getPixel(40, 80));
        // (2, 2) near a corner and (40, 10) near the top of the centre line are both expected to
        // carry overlayColor, outside the clear oval.
        assertEquals(app().getColor(R.color.overlayColor), drawn.getPixel(2, 2));
        assertEquals(app().getColor(R.color.overlayColor), drawn.getPixel(40, 10));
    }
}
