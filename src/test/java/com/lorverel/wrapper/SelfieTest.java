/*
 * Exercises the selfie capture screen and the comparison screen it hands off to. takeSelfie sets
 * the ID face in VFYConfigSettings, grants the camera and storage permissions and returns a photo
 * for the capture. It then builds the started VFYSelfieGuideActivity itself, waits for it to
 * finish and passes its result back to the selfie screen, since Robolectric does not run started
 * activities on its own. The comparison tests set the face and selfie images directly and read the
 * outcome from VFYConfigSettings.idCallbackData, which the setup replaces before every test.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static com.lorverel.wrapper.TestHost.await;
import static com.lorverel.wrapper.TestHost.base64Png;
import static com.lorverel.wrapper.TestHost.idle;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.returnPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Base64;

import com.lorverel.wrapper.camera.CustomCameraCaptureActivity;
import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.models.VFYIDModel;
import com.lorverel.wrapper.selfie.VFYSelfieActivity;
import com.lorverel.wrapper.selfie.VFYSelfieGuideActivity;
import com.lorverel.wrapper.utils.VFYConstant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 and 13: the selfie screen and the selfie comparison against the verification API. */
@RunWith(RobolectricTestRunner.class)
public class SelfieTest {
    /**
     * Permissions the selfie screen needs before it opens the camera, in the order the permission
     * test passes its results.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void settings() throws Exception {
        loadSettings(new JSONObject());
        // A fresh callback model, so comparison fields left by an earlier test cannot satisfy this
        // test's asserts.
        VFYConfigSettings.idCallbackData = new VFYIDModel();
    }

    private static VFYSelfieActivity selfie(VFYConstant.ScanProcessType flow) {
        Intent intent = new Intent().putExtra(VFYConstant.ScanProcess, flow).putExtra("gender", "female");
        // setup() moves the screen through create, start and resume, so its buttons work at once.
        return Robolectric.buildActivity(VFYSelfieActivity.class, intent).setup().get();
    }

    /** Takes a selfie on the screen: camera button, photo, then the comparison with the ID's face. */
    private static void takeSelfie(VFYSelfieActivity screen) throws Exception {
        // The face and selfie colours differ only slightly, so the comparison is expected to
        // report a match.
        VFYConfigSettings.fimg = base64Png(Color.rgb(205, 150, 118));
        shadowOf(app()).grantPermissions(PERMISSIONS);
        screen.findViewById(R.id.cbutton).performClick();
        assertEquals(CustomCameraCaptureActivity.class.getName(),
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Returning the photo makes the selfie screen start the comparison screen for a result.
        returnPhoto(screen, Color.rgb(200, 150, 120));
        ShadowActivity.IntentForResult comparison = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VFYSelfieGuideActivity.class.getName(), comparison.intent.getComponent().getClassName());
        VFYSelfieGuideActivity guide = Robolectric.buildActivity(VFYSelfieGuideActivity.class, comparison.intent).setup().get();
        // The comparison screen finishes by itself once its answer arrives, so the test waits on
        // isFinishing before reading its result.
        await(guide::isFinishing);
        shadowOf(screen).receiveResult(comparison.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
    }

    @Test
    public void selfieResultPerFlow() throws Exception {
        VFYSelfieActivity screen = selfie(VFYConstant.ScanProcessType.ONLYSELFIE);
        takeSelfie(screen);
        // Both flows finish with 103. The selfie-only flow stores its result in
        // jsonSelfieResultData, with the entry's edited field holding JSON as a string, and leaves
        // jsonSelfieSuccessData null.
        assertEquals(103, shadowOf(screen).getResultCode());
        JSONObject result = IDCardDataManager.getInstance().jsonSelfieResultData;
        assertFalse(result.getBoolean("cancelled"));
        JSONObject selfie = new JSONObject(result.getJSONArray("resultList").getJSONObject(0).getString("edited"));
        assertTrue(selfie.getBoolean("selfieCompareFlag"));
        assertTrue(Base64.decode(selfie.getString("selfieImage"), Base64.DEFAULT).length > 0);
        assertNull(IDCardDataManager.getInstance().jsonSelfieSuccessData);

        screen = selfie(VFYConstant.ScanProcessType.IDSCAN);
        takeSelfie(screen);
        assertEquals(103, shadowOf(screen).getResultCode());
        JSONObject id = IDCardDataManager.getInstance().jsonSelfieSuccessData.getJSONArray("resultList").getJSONObject(0);
        // In the ID flow, the stored selfie image equals the one the screen put in
        // VFYConfigSettings.selfieimg.
        assertEquals(VFYConfigSettings.selfieimg, id.getString("selfieImage"));
    }

    @Test
    public void cameraWaitsForPermissions() {
        VFYSelfieActivity screen = selfie(VFYConstant.ScanProcessType.ONLYSELFIE);
        screen.findViewById(R.id.cbutton).performClick();
        // Without granted permissions, the camera button asks for them with request code 0.
        assertEquals(0, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Takes any started activity off the queue, so the peek below sees only what the
        // permission result starts.
        shadowOf(screen).getNextStartedActivityForResult();
        int denied = PackageManager.PERMISSION_DENIED;
        // One denied permission is enough to keep the camera closed and show an alert. With all
        // three granted, the capture launches.
        screen.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, denied, denied});
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        int granted = PackageManager.PERMISSION_GRANTED;
        screen.onRequestPermissionsResult(0, PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals(CustomCameraCaptureActivity.class.getName(),
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Starts the comparison screen directly in the ID flow, with face and selfie given as base64
     * strings.
     */
    private static VFYSelfieGuideActivity compare(String face, String selfie) {
        VFYConfigSettings.fimg = face;
        VFYConfigSettings.selfieimg = selfie;
        Intent intent = new Intent().putExtra(VFYConstant.ScanProcess, VFYConstant.ScanProcessType.IDSCAN);
        return Robolectric.buildActivity(VFYSelfieGuideActivity.class, intent).setup().get();
    }

    /**
     * Every answer finishes with 1011. A match sets a confidence score of 100 and a mismatch sets
     * 0, each with the message for that outcome.
     */
    private static void assertAnswer(VFYSelfieGuideActivity screen, int message, boolean match) throws Exception {
        await(screen::isFinishing);
        assertEquals(1011, shadowOf(screen).getResultCode());
        assertEquals(app().getString(message), VFYConfigSettings.idCallbackData.selfieCompareMessage);
        assertEquals(match, VFYConfigSettings.idCallbackData.selfieCompareFlag);
        assertEquals(match ? 100 : 0, VFYConfigSettings.idCallbackData.selfieConfidenceScore);
    }

    @Test
    public void comparisonFollowsTheApiAnswer() throws Exception {
        String face = base64Png(Color.rgb(200, 150, 120));
        // Near colours match. Far colours, and bytes that are not an image, give the second
        // message.
        assertAnswer(compare(face, base64Png(Color.rgb(205, 150, 118))), R.string.mb_identity_selfieResult_1, true);
        assertAnswer(compare(face, base64Png(Color.rgb(20, 40, 220))), R.string.mb_identity_selfieResult_2, false);
        assertAnswer(compare(face, Base64.encodeToString("not an image".getBytes(), Base64.DEFAULT)), R.string.mb_identity_selfieResult_2, false);
        // With the base URL's sandbox path changed, the third message is given even for identical
        // images. The base URL is a static field, so the change outlasts this comparison.
        VFYConfigSettings.apiBaseUrl = VFYConfigSettings.apiBaseUrl.replace("/sandbox/", "/elsewhere/");
        assertAnswer(compare(face, face), R.string.mb_identity_selfieResult_3, false);
    }

    @Test
    public void missingImageShowsTheAlert() {
        // A face value of "false" makes the screen show an alert instead of comparing. The message
        // is checked exactly, trailing comma included, and the positive button finishes the screen
        // with 1011.
        VFYSelfieGuideActivity screen = compare("false", base64Png(Color.RED));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to send images, Please try to capture image again.,", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1011, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
