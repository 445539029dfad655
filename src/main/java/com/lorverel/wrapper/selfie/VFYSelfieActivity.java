/*
 * Runs the selfie step: it shows a styled instruction screen, gets camera and storage permissions,
 * launches CustomCameraCaptureActivity, turns the captured file into a Base64 PNG in
 * VFYConfigSettings.selfieimg, then starts VFYSelfieGuideActivity to compare faces. When that
 * screen returns with SELFIE_COMPARISION_CODE, the result is written as JSON into the
 * IDCardDataManager singleton: a selfie-only shape for ONLYSELFIE, the whole
 * VFYConfigSettings.idCallbackData object otherwise. State passes between the screens only through
 * these static settings and the singleton, so onCreate clears the two result slots first.
 */
package com.lorverel.wrapper.selfie;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverel.wrapper.R;
import com.lorverel.wrapper.camera.CustomCameraCaptureActivity;
import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.models.VFYSelfieModel;
import com.lorverel.wrapper.utils.VFYConstant;
import com.lorverel.wrapper.utils.VFYUtils;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class VFYSelfieActivity extends AppCompatActivity {

    /**
     * Request code that ties askForPermissions and showExplanation to the matching branch in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_ALL_CAMERA_PERMISSIONS = 0;
    /**
     * Never launched; it only carries the scan process type back to the caller as result data in
     * sendSuccessResult.
     */
    private final Intent toOpenCameraIntent = new Intent();

    private VFYConstant.ScanProcessType scanProcessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_ui);

        Intent intent = getIntent();
        // Null when the extra is absent; a null type is not ONLYSELFIE, so sendSuccessResult would
        // then take the full ID branch.
        scanProcessType = (VFYConstant.ScanProcessType) intent.getSerializableExtra(VFYConstant.ScanProcess);
        toOpenCameraIntent.putExtra(VFYConstant.ScanProcess, scanProcessType);

        // Only one of the two slots is refilled later, chosen by the process type, so a value left
        // from an earlier run would otherwise survive a back press.
        IDCardDataManager.getInstance().jsonSelfieResultData = null;
        IDCardDataManager.getInstance().jsonSelfieSuccessData = null;

        String gender;
        if (VFYConstant.IsNullOrEmpty(intent.getStringExtra("gender"))) {
            gender = "male";
        } else {
            gender = intent.getStringExtra("gender");
        }
        ImageView img, backimg;
        img = findViewById(R.id.imgviewsel);
        backimg = findViewById(R.id.backwhiteselfie);
        TextView headerText, tv1;
        LinearLayout headerLayout;

        RelativeLayout body;
        headerLayout = findViewById(R.id.header_eight);
        headerText = findViewById(R.id.back_title_first);
        tv1 = findViewById(R.id.tv1);
        body = findViewById(R.id.relatv);
        VFYConstant.SetButtonColor(this, R.id.cbutton);
        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);
        headerText.setTextColor(VFYConfigSettings.headerTextColor);
        tv1.setTextColor(VFYConfigSettings.bodyTextColor);

        Bitmap bitmap = VFYConfigSettings.headerTitleBitmapImage;
        ImageView headerimg = findViewById(R.id.headerimg);
        // A configured header bitmap replaces the text title; with none, the title text from
        // settings is shown and the image view hidden.
        if (bitmap != null) {
            headerimg.setImageBitmap(bitmap);
            headerText.setVisibility(View.INVISIBLE);
            headerimg.setVisibility(View.VISIBLE);
        } else {
            headerimg.setVisibility(View.INVISIBLE);
            headerText.setText(VFYConfigSettings.headerTitleText);
        }
        final Button btn = findViewById(R.id.cbutton);

        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the arrow and the system back key return the
                // same result code.
                onBackPressed();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermissions();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Result code 100 with no data intent; neither result slot in IDCardDataManager is filled
        // on this path.
        setResult(100);
        finish();
    }

    private void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * With onlyShowAlert true the dialog has no button and only informs, used when the system will
     * not prompt again; otherwise its Ok button asks for the same permissions once more.
     */
    private void showExplanation(String title, String message, final String[] permissions, final int permissionRequestCode, boolean onlyShowAlert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(title)
                .setMessage(message);
        if (!onlyShowAlert) {
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    requestPermission(permissions, permissionRequestCode);
                }
            });
        }
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults, which the system delivers when the request is interrupted, falls
        // through and leaves the screen unchanged.
        switch (requestCode) {
            case REQUEST_ALL_CAMERA_PERMISSIONS: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        openCustomCamera(scanProcessType);
                    } else {
                        // shouldShowRequestPermissionRationale is false for all three after a
                        // permanent denial, so only a settings hint is shown; otherwise the dialog
                        // offers another request.
                        if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) && !(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) && !(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2]))) {
                            showExplanation("Permissions denied", "Please enable permissions through app settings", permissions, REQUEST_ALL_CAMERA_PERMISSIONS, true);
                        } else {
                            showExplanation("Permission required", "Please provide the permissions required to continue", permissions, REQUEST_ALL_CAMERA_PERMISSIONS, false);
                        }
                    }
                }
            }
        }
    }

    private void askForPermissions() {

        final String[] requiredPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Only CAMERA and WRITE_EXTERNAL_STORAGE are checked here, so the camera opens when both
        // are held regardless of READ_EXTERNAL_STORAGE.
        if (ActivityCompat.checkSelfPermission(this, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, requiredPermissions[2]) == PackageManager.PERMISSION_GRANTED) {
            openCustomCamera(scanProcessType);
        } else {
            // When neither permission needs a rationale, as on a first request, the system dialog
            // is shown directly; otherwise an explanation comes first and its Ok triggers the
            // request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(requiredPermissions, REQUEST_ALL_CAMERA_PERMISSIONS);
            } else {
                showExplanation("Permission required", "Please provide the permissions required to continue", requiredPermissions, REQUEST_ALL_CAMERA_PERMISSIONS, false);
            }
        }
    }

    private void openCustomCamera(VFYConstant.ScanProcessType scanProcessType) {
        Intent intent = new Intent(this, CustomCameraCaptureActivity.class);
        intent.putExtra(VFYConstant.ScanProcess, scanProcessType);
        startActivityForResult(intent, VFYConstant.SELFIE_CAMERA_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful capture goes on to the comparison screen. The second branch tests only the
        // result code, which VFYSelfieGuideActivity returns on each of its exits. Any other
        // outcome, such as a cancelled capture, leaves this screen open.
        if (requestCode == VFYConstant.SELFIE_CAMERA_CODE && resultCode == RESULT_OK) {
            openSelfieResult(data, scanProcessType);
        } else if (resultCode == VFYConstant.SELFIE_COMPARISION_CODE) {
            sendSuccessResult(scanProcessType);
        }
    }

    /**
     * Sets VFYConfigSettings.selfieimg to Base64 text on success, or to "false" when the intent,
     * the path or the compression fails, then starts the comparison screen.
     */
    private void openSelfieResult(Intent data, VFYConstant.ScanProcessType scanProcessType) {
        if (data != null) {
            Bundle b = data.getExtras();
            String imageLocation = b.getString(VFYConstant.IMAGE_LOCATION);
            if (!VFYConstant.IsNullOrEmpty(imageLocation)) {
                File file = new File(imageLocation);
                try {

                    // Compressor downsizes the file at quality 75 into the public Pictures
                    // directory; the bitmap is then re-encoded as PNG, a lossless format that
                    // ignores the quality argument of 100.
                    Bitmap image = new Compressor(this).setQuality(75).setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()).compressToBitmap(file);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    VFYConfigSettings.selfieimg = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    if (VFYConfigSettings.idCallbackData != null) {
                        VFYConfigSettings.idCallbackData.selfieImage = VFYConfigSettings.selfieimg;
                    }
                } catch (IOException ex) {
                    // "false" is a sentinel: VFYSelfieGuideActivity compares both images with it
                    // and skips the comparison request when either matches.
                    VFYConfigSettings.selfieimg = "false";
                }
            } else {
                VFYConfigSettings.selfieimg = "false";
            }

        } else {
            VFYConfigSettings.selfieimg = "false";

        }


        Intent intent = new Intent(this, VFYSelfieGuideActivity.class);
        intent.putExtra(VFYConstant.ScanProcess, scanProcessType);

        // Null or empty values become "false" because the guide screen calls equals on both
        // strings, which would throw on null, and treats "false" as missing.
        if (VFYConfigSettings.fimg == null || VFYConfigSettings.fimg.length() == 0) {
            VFYConfigSettings.fimg = "false";
        }

        if (VFYConfigSettings.selfieimg == null || VFYConfigSettings.selfieimg.length() == 0) {
            VFYConfigSettings.selfieimg = "false";
        }


        startActivityForResult(intent, VFYConstant.SELFIE_COMPARISION_CODE);

    }

    /**
     * Either branch swallows exceptions, leaving its result slot null as cleared in onCreate, and
     * the activity still finishes with OPEN_SELFIE_DEMO_CODE and the process type extra.
     */
    private void sendSuccessResult(VFYConstant.ScanProcessType scanProcessType) {

        if (scanProcessType == VFYConstant.ScanProcessType.ONLYSELFIE) {
            sendSelfieCallback();
        } else {
            try {
                JSONObject mainJsonObject = new JSONObject();
                // Jackson serialises the callback object to text, which org.json reparses so it
                // can sit in the array, giving for example
                // {"cancelled":false,"resultList":[{...}]}.
                JSONObject editedObj = new JSONObject(new ObjectMapper().writeValueAsString(VFYConfigSettings.idCallbackData));
                JSONArray resultJsonArray = new JSONArray();
                resultJsonArray.put(editedObj);
                mainJsonObject.put("cancelled", false);
                mainJsonObject.put("resultList", resultJsonArray);
                IDCardDataManager.getInstance().jsonSelfieSuccessData = mainJsonObject;
                // fimg is emptied after use; a later openSelfieResult turns an empty value into
                // "false" unless it is set again first.
                VFYConfigSettings.fimg = "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        setResult(VFYConstant.OPEN_SELFIE_DEMO_CODE, toOpenCameraIntent);
        finish();
    }

    /**
     * Copies selfie fields from the shared callback into a fresh VFYSelfieModel and stores
     * {"cancelled":...,"resultList":[{"edited":"..."}]} in jsonSelfieResultData; edited holds the
     * model as a JSON string, not a nested object. A null idCallbackData throws, is caught, and
     * leaves the slot null.
     */
    private void sendSelfieCallback() {
        try {
            VFYSelfieModel selfieData = new VFYSelfieModel();

            selfieData.selfieCompareFlag = VFYConfigSettings.idCallbackData.isSuccessful;
            selfieData.selfieImage = VFYConfigSettings.idCallbackData.selfieImage;
            selfieData.selfieCompareFlag = VFYConfigSettings.idCallbackData.selfieCompareFlag;
            selfieData.selfieCompareMessage = VFYConfigSettings.idCallbackData.selfieCompareMessage;

            JSONArray resultJsonArray = new JSONArray();
            resultJsonArray.put(new JSONObject().put("edited", new ObjectMapper().writeValueAsString(selfieData)));

            JSONObject result = new JSONObject();
            // The guide screen sets isSuccessful false only on its back press, so cancelled is
            // true exactly for that exit.
            result.put("cancelled", !VFYConfigSettings.idCallbackData.isSuccessful);
            result.put("resultList", resultJsonArray);
            IDCardDataManager.getInstance().jsonSelfieResultData = result;

            // Duration in seconds from the stored start time: a start of 1000 ms and an end of
            // 13456 ms give 12456 / 1000.0 = 12.456, which is then passed to VFYUtils.round with
            // 2.
            VFYConfigSettings.eventEndTime = System.currentTimeMillis();

            long eventDurationMiliSec = VFYConfigSettings.eventEndTime - VFYConfigSettings.eventStartTime;
            VFYConfigSettings.eventDuration = eventDurationMiliSec / 1000.0;
            VFYConfigSettings.eventDuration = VFYUtils.round(VFYConfigSettings.eventDuration, 2);
            Log.e("sec ::", "sewcc" + VFYConfigSettings.eventDuration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
