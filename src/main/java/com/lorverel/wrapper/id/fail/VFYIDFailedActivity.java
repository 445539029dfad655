/*
 * Guides the user through photographing an ID by hand after a failed scan, then reports the
 * failure. onCreate reads document type, gender and country from the intent, clears the shared
 * fail data and shows front-side guidance. The continue button opens CustomCameraCaptureActivity
 * with a front or back request code. Each returned photo is compressed, re-encoded to PNG and
 * stored as Base64; a passport finishes after the front, and other documents switch to back-side
 * guidance first. createResult publishes the failure JSON through IDCardDataManager, closes with
 * ID_SCAN_FAILED_CALLBACK_CODE and sends an audit through shared VFYConfigSettings fields.
 */
package com.lorverel.wrapper.id.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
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
import com.lorverel.wrapper.models.VFYIDModel;
import com.lorverel.wrapper.utils.VFYConnection;
import com.lorverel.wrapper.utils.VFYConstant;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class VFYIDFailedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Overwritten in onCreate from the intent, so a missing extra makes these null; createResult
     * then writes a single space for country and document type.
     */
    private String selectedCountry = "";
    private String document = "";
    private String gender = "";
    private ImageView imgId;
    private TextView tvIdTitle, tvFirstMessage, tvSecondMessage, tvThirdMessage;
    /**
     * Tracks which side is being captured. It starts true and turns false once a non-passport
     * front photo arrives, and it chooses both the guidance text and the camera request code.
     */
    private boolean isFront = true;
    /**
     * These stay empty until the matching capture returns; createResult sends a single space for a
     * side left empty, such as the back of a passport.
     */
    private String frontIDBase64 = "";
    private String backIDBase64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_scan_fail);
        document = getIntent().getStringExtra("document");
        gender = getIntent().getStringExtra("gender");
        selectedCountry = getIntent().getStringExtra("country");
        // Clears any failure result left by an earlier run, so only this screen's createResult
        // fills it.
        IDCardDataManager.getInstance().jsonIDFailData = null;
        // setup must run before updateFrontBackUI, which writes to the views that setup looks up.
        setup();
        updateFrontBackUI(isFront);
    }

    /**
     * The front side picks a passport, license or other-ID title, plus a female or default sample
     * image based on gender. The back side changes only the title and messages and leaves the
     * front sample image in place.
     */
    private void updateFrontBackUI(boolean isFront) {
        if (isFront) {
            tvFirstMessage.setText(R.string.mb_identityFailed_center_id);
            tvSecondMessage.setText(R.string.mb_identityFailed_clear_details_msg);
            tvThirdMessage.setText(R.string.mb_identityFailed_take_photo);
            if (document != null && document.equals(VFYConstant.ID_PASSPORT)) {
                tvIdTitle.setText(getString(R.string.mb_identityFailed_userguidance_msg_6));
                if (gender != null && gender.equals("female")) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.frontofpassf);
                    imgId.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.frontofpass);
                    imgId.setImageBitmap(bitmap);
                }
            } else {
                // Any document other than passport and license, including null, falls through to
                // the generic ID title.
                if (!VFYConstant.IsNullOrEmpty(document) && document.equals("license")) {
                    tvIdTitle.setText(getString(R.string.mb_identityFailed_userguidance_msg_2));

                } else {
                    tvIdTitle.setText(getString(R.string.mb_identityFailed_userguidance_msg_8));
                }
                if (!VFYConstant.IsNullOrEmpty(gender) && gender.equals("female")) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.frontofidf);
                    imgId.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.frontofid);
                    imgId.setImageBitmap(bitmap);
                }
            }
        } else {
            tvFirstMessage.setText(R.string.mb_identityFailed_turn_over_id);
            tvSecondMessage.setText(R.string.mb_identityFailed_clear_details_msg);
            tvThirdMessage.setText(R.string.mb_identityFailed_take_photo);
            if (document != null && document.equals(VFYConstant.ID_PASSPORT)) {
                tvIdTitle.setText(getString(R.string.mb_identityFailed_userguidance_msg_7));
            } else if (document != null && document.equals("license")) {
                tvIdTitle.setText(R.string.mb_identityFailed_userguidance_msg_3);
            } else {
                tvIdTitle.setText(R.string.mb_identityFailed_userguidance_msg_9);
            }
        }
    }

    /**
     * Looks up the views once and applies the shared header, body, footer and text colours from
     * VFYConfigSettings.
     */
    private void setup() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvIdTitle = findViewById(R.id.tv_id_title);
        tvFirstMessage = findViewById(R.id.tv_first_message);
        tvSecondMessage = findViewById(R.id.tv_second_message);
        tvThirdMessage = findViewById(R.id.tv_third_message);
        imgId = findViewById(R.id.img_id);
        RelativeLayout rlParent = findViewById(R.id.rl_parent);
        RelativeLayout rlToolbar = findViewById(R.id.rl_toolbar);

        rlToolbar.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        rlParent.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);
        tvTitle.setTextColor(VFYConfigSettings.headerTextColor);
        tvIdTitle.setTextColor(VFYConfigSettings.bodyTextColor);
        tvFirstMessage.setTextColor(VFYConfigSettings.bodyTextColor);
        tvSecondMessage.setTextColor(VFYConfigSettings.bodyTextColor);
        tvThirdMessage.setTextColor(VFYConfigSettings.bodyTextColor);

        Bitmap headerImage = VFYConfigSettings.headerTitleBitmapImage;
        ImageView headerImg = findViewById(R.id.headerimg);
        // A configured header bitmap replaces the title text; without one, the title shows
        // headerTitleText.
        if (headerImage != null) {
            headerImg.setImageBitmap(headerImage);
            headerImg.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.INVISIBLE);
        } else {
            headerImg.setVisibility(View.INVISIBLE);
            tvTitle.setText(VFYConfigSettings.headerTitleText);
        }
        VFYConstant.SetButtonColor(this, R.id.btn_continue);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.img_back) {
            onBackPressed();
        } else if (viewID == R.id.btn_continue) {
            // Both sides use the same camera screen; only the request code tells onActivityResult
            // which Base64 field to fill.
            Intent intent = new Intent(this, CustomCameraCaptureActivity.class);
            if (isFront) {
                startActivityForResult(intent, VFYConfigSettings.CAPTURE_FRONT);
            } else {
                startActivityForResult(intent, VFYConfigSettings.CAPTURE_BACK);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VFYConfigSettings.CAPTURE_FRONT) {
            // A non-OK result, missing extras or an empty image path change nothing, so the user
            // stays on the same side and can capture again.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String imageLocation = extras.getString(VFYConstant.IMAGE_LOCATION);
                    if (!VFYConstant.IsNullOrEmpty(imageLocation)) {
                        File file = new File(imageLocation);
                        try {
                            // The file is compressed at quality 75 into the cache directory, then
                            // re-encoded as PNG, where the quality of 100 is ignored because PNG
                            // is lossless. An IOException is only logged and leaves the side
                            // unchanged.
                            Bitmap imageData = new Compressor(this)
                                    .setQuality(75)
                                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                                    .compressToBitmap(file);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            imageData.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();
                            frontIDBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            // A passport has no back side, so its result is built straight after
                            // the front photo. Any other document moves to back-side guidance and
                            // waits for a second capture.
                            if (document != null && document.equals(VFYConstant.ID_PASSPORT)) {
                                createResult();
                            } else {
                                isFront = false;
                                updateFrontBackUI(isFront);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == VFYConfigSettings.CAPTURE_BACK) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String imageLocation = extras.getString(VFYConstant.IMAGE_LOCATION);
                    if (!VFYConstant.IsNullOrEmpty(imageLocation)) {
                        File file = new File(imageLocation);
                        try {
                            Bitmap imageData = new Compressor(this)
                                    .setQuality(75)
                                    .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                                    .compressToBitmap(file);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            imageData.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();
                            backIDBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            // Reaching the back side means the front was already captured, so both
                            // images go into the result.
                            createResult();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void createResult() {
        try {
            // The model is marked unsuccessful and gets only the images, country and document type
            // that were collected, plus the device fields copied from VFYConfigSettings.
            VFYIDModel idModel = new VFYIDModel();
            idModel.isSuccessful = false;
            JSONObject failData = new JSONObject();
            if (frontIDBase64 != null && frontIDBase64.length() > 0) {
                failData.put("frontSideImage", frontIDBase64);
                idModel.documentFrontImage = frontIDBase64;
            }else {
                failData.put("frontSideImage", " ");
            }
            if (backIDBase64 != null && backIDBase64.length() > 0) {
                failData.put("backSideImage", backIDBase64);
                idModel.documentBackImage = backIDBase64;
            }else {
                failData.put("backSideImage", " ");
            }
            if (selectedCountry != null && selectedCountry.length() > 0) {
                failData.put("country", selectedCountry);
                idModel.extractedNation = selectedCountry;
            }else {
                failData.put("country", " ");
            }
            if (document != null && document.length() > 0) {
                idModel.extractedDocumentType = document;
                failData.put("documentType", document);
            }else {
                failData.put("documentType", " ");
            }
            idModel.deviceModel = VFYConfigSettings.deviceModel;
            idModel.deviceOsVersion = VFYConfigSettings.deviceOsVersion;
            idModel.deviceType = VFYConfigSettings.deviceType;

            JSONObject mainJsonObject = new JSONObject();

            ObjectMapper mapper = new ObjectMapper();
            // Jackson serialises the model and the text is parsed again into an org.json object,
            // so it can sit in the org.json result array.
            String jsonString = mapper.writeValueAsString(idModel);

            JSONObject editedObj = new JSONObject(jsonString);

            JSONArray resultJsonArray = new JSONArray();
            resultJsonArray.put(editedObj);
            // The result has the shape {cancelled: false, resultList: [model]} and is stored on
            // the IDCardDataManager singleton for the caller to read after this activity returns.
            mainJsonObject.put("cancelled", false);
            mainJsonObject.put("resultList", resultJsonArray);
            IDCardDataManager.getInstance().jsonIDFailData = mainJsonObject;
            setResult(VFYConstant.ID_SCAN_FAILED_CALLBACK_CODE);
            // finish only schedules the close, so the audit steps below still run within this
            // call.
            finish();

            //Call Audit API
            VFYConfigSettings.fimg = "";
            // The audit request reads its inputs from static VFYConfigSettings fields, so they
            // must be set before PostResponse starts; apicaseFailed marks this as a failed case.
            VFYConfigSettings.deviceModel = idModel.deviceModel;
            VFYConfigSettings.deviceOsVersion = idModel.deviceOsVersion;
            VFYConfigSettings.selectedDocument = document;
            VFYConfigSettings.deviceType = idModel.deviceType;
            VFYConfigSettings.type = "ID";
            VFYConfigSettings.extractionId = idModel.extractedIdDocumentNumber;
            VFYConfigSettings.apicase = VFYConfigSettings.apicaseFailed;

            // Without a connection the audit is not sent, and VFYAuditManager shows its internet
            // error instead.
            if (VFYConnection.isConnected(this)) {
                new VFYAuditManager.PostResponse().execute();
            } else {
                VFYAuditManager.showInterNetError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
