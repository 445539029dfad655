/*
 * Runs a manual card capture after a failed scan and stores each photo as base64 text on a
 * VFYCardModel. It asks for the front, and for the back too when sidesToCapture is 2. takeSnap
 * opens CustomCameraCaptureActivity with CAPTURE_FRONT or CAPTURE_BACK. onActivityResult
 * compresses the returned file, stores the image, and then either switches the prompt to the back
 * side or calls createCallbackData. createCallbackData publishes the model through
 * VFYConfigSettings and IDCardDataManager, finishes with CARDSCANFAILEDCALLBACKDATA_CODE and posts
 * an audit. The camera is launched without the ScanProcess extra, so it opens the back lens.
 */
package com.lorverel.wrapper.card.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverel.wrapper.R;
import com.lorverel.wrapper.auditmanager.VFYAuditManager;
import com.lorverel.wrapper.camera.CustomCameraCaptureActivity;
import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.models.VFYCardModel;
import com.lorverel.wrapper.utils.VFYConstant;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class VFYCardSnapActivity extends AppCompatActivity {

    ImageView imgv;
    TextView tv;
    TextView headerText;
    LinearLayout headerLayout;
    RelativeLayout body;
    ImageView headerImg;
    ImageView backwhiteback ;
    /**
     * Default of two sides, kept when the configured value cannot be parsed.
     */
    int sidesToCapture = 2;
    /**
     * Turns true once the front image is stored; only takeSnap reads it to choose the next
     * capture.
     */
    boolean completedFrontCapturedSide = false;
    VFYCardModel resultModelCard = new VFYCardModel();
    Intent resIntent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_snap_demo);
        IDCardDataManager.getInstance().jsonCardFailData = null;
        imgv = findViewById(R.id.imgviewsel);
        tv = findViewById(R.id.bodyTitle);
        headerText = findViewById(R.id.back_title_first);
        headerLayout = findViewById(R.id.header_two);
        backwhiteback = findViewById(R.id.backwhiteback);
        body = findViewById(R.id.relatv);

        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);

        headerText.setTextColor(VFYConfigSettings.headerTextColor);
        tv.setTextColor(VFYConfigSettings.bodyTextColor);

        Bitmap headerImage = VFYConfigSettings.headerTitleBitmapImage;
        headerImg = findViewById(R.id.headerimg);

        if(headerImage != null){
            headerImg.setImageBitmap(headerImage);
            headerImg.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.INVISIBLE);
        }
        else{
            headerImg.setVisibility(View.INVISIBLE);
            headerText.setText(VFYConfigSettings.headerTitleText);
        }

        VFYConstant.SetButtonColor(this,R.id.continuebutton);

        // A null or non-numeric setting throws and is swallowed, keeping 2. Only exactly 2 asks
        // for a back side, so "1" and "3" both end after the front.
        try {
            sidesToCapture = Integer.parseInt(VFYConfigSettings.sidesToCapture);
        }catch (Exception e){

        }

        backwhiteback.setOnClickListener(view -> onBackPressed());
        // Device details are copied in from settings here and written back to settings in
        // createCallbackData.
        resultModelCard.isSuccessful = false;
        resultModelCard.deviceModel = VFYConfigSettings.deviceModel;
        resultModelCard.deviceOsVersion = VFYConfigSettings.deviceOsVersion;
        resultModelCard.deviceType = VFYConfigSettings.deviceType;
    }

    // Request code 1 captures the front side, 2 the back side
    public void takeSnap(View view) {
          if (!completedFrontCapturedSide) {
            // No extras are added, so the camera screen uses its back-lens layout and returns the
            // image path under IMAGE_LOCATION.
            Intent intent = new Intent(this, CustomCameraCaptureActivity.class);
            startActivityForResult(intent, VFYConfigSettings.CAPTURE_FRONT);
        } else {
            if (sidesToCapture == 2) {
                Intent intent = new Intent(this, CustomCameraCaptureActivity.class);
                startActivityForResult(intent, VFYConfigSettings.CAPTURE_BACK);
            } else {
                createCallbackData();
            }
        }
    }

    private void createCallbackData() {
        try {
            // The same object is shared through VFYConfigSettings, and
            // VFYCardFailActivity.moveToNext reads and changes it through that field.
            VFYConfigSettings.resultModelCard = resultModelCard;
            JSONObject mainJsonObject = new JSONObject();
            // Serializing with Jackson and parsing the string back gives a nested object, so the
            // result is {"cancelled": false, "resultList": [{...model fields...}]}.
            JSONObject editedObj = new JSONObject(new ObjectMapper()
                    .writeValueAsString(VFYConfigSettings.resultModelCard));
            JSONArray resultJsonArray = new JSONArray();
            resultJsonArray.put(editedObj);
            mainJsonObject.put("cancelled", false);
            mainJsonObject.put("resultList", resultJsonArray);
            IDCardDataManager.getInstance().jsonCardFailData = mainJsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try lets the settings update, the finish and the audit post go ahead even if
        // building the JSON failed.
        try {
            VFYConfigSettings.deviceModel = resultModelCard.deviceModel;
            VFYConfigSettings.deviceOsVersion =resultModelCard.deviceOsVersion;
            VFYConfigSettings.selectedDocument =  "card";
            VFYConfigSettings.deviceType =  resultModelCard.deviceType;
            VFYConfigSettings.type = "card";
            VFYConfigSettings.extractionId = resultModelCard.extractedCardNumber;
            VFYConfigSettings.apicase = VFYConfigSettings.apicaseFailed;
            // No data intent is attached; the outcome travels only through the shared objects set
            // above.
            setResult(VFYConstant.CARDSCANFAILEDCALLBACKDATA_CODE);
            finish();
            // Runs after finish because finish only schedules the close.
            new VFYAuditManager.PostResponse().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as a cancelled camera, are ignored, and the screen stays on the
        // same step so the user can tap again.
        if (resultCode == RESULT_OK) {
            if (requestCode == VFYConfigSettings.CAPTURE_FRONT) {
                // CustomCameraCaptureActivity returns RESULT_OK only from submit, which always
                // attaches an intent, so data is present here.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String imageLocation = extras.getString(VFYConstant.IMAGE_LOCATION);
                    // An empty path, which submit sends if no picture was taken, skips this step.
                    if (!VFYConstant.IsNullOrEmpty(imageLocation)) {
                        final File file = new File(imageLocation);
                        try {
                            // Compressor is set to quality 75 with the public Pictures directory
                            // as destination and returns a Bitmap; the PNG step below is lossless,
                            // so its 100 is ignored.
                            Bitmap imageData = new Compressor(this).setQuality(75).setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()).compressToBitmap(file);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            imageData.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();
                            // Base64.DEFAULT output includes line breaks, and the string is stored
                            // on the model as is.
                            resultModelCard.documentFrontImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            // Only set after encoding succeeds; an IOException leaves it false, so
                            // the next tap retries the front.
                            completedFrontCapturedSide = true;
                            // With sidesToCapture 2 the screen switches to the back-of-card prompt
                            // and waits for the next tap. Otherwise the flow finishes here.
                            if (sidesToCapture == 2) {
                                // The next takeSnap tap then launches the back capture, because
                                // the flag is now true.
                                tv.setText(R.string.mb_cardFailed_back_of_card);
                                imgv.setImageResource(R.drawable.backofid);
                            } else {
                                createCallbackData();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == VFYConfigSettings.CAPTURE_BACK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String imageLocation = extras.getString(VFYConstant.IMAGE_LOCATION);
                    if (!VFYConstant.IsNullOrEmpty(imageLocation)) {
                        final File file = new File(imageLocation);
                        try {
                            // Same compression and encoding as the front side.
                            Bitmap imageData = new Compressor(this).setQuality(75).setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()).compressToBitmap(file);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            imageData.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();
                            resultModelCard.documentBackImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            // With both sides stored, the result is published at once.
                            createCallbackData();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
