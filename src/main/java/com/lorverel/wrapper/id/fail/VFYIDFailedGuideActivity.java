/*
 * Guidance screen shown after a failed card scan, styled from VFYConfigSettings and offering two
 * exits. The continue button returns result code 1006 with an empty intent. tryIdScanAgain returns
 * CARDSCANFAILEDCONTINUE_CODE with the try-again flag, resets the shared audit fields and sends a
 * failed-case audit.
 */
package com.lorverel.wrapper.id.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverel.wrapper.R;
import com.lorverel.wrapper.auditmanager.VFYAuditManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.utils.VFYConnection;
import com.lorverel.wrapper.utils.VFYConstant;

public class VFYIDFailedGuideActivity extends AppCompatActivity {
    Button btnContinue;
    LinearLayout headerLayout;
    ImageView backbutton;
    TextView headerText, tv1;
    RelativeLayout body;
    ImageView headerImg;
    /**
     * Reused by tryIdScanAgain to carry the SHOULDTRYAGAIN extra back to the caller.
     */
    Intent dataToSendBack = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture_of_id);
        btnContinue = findViewById(R.id.btn_continue);
        headerLayout = findViewById(R.id.header_nine);
        backbutton = findViewById(R.id.backscanfailed);
        headerText = findViewById(R.id.back_title_first);
        tv1 = findViewById(R.id.view1);
        body = findViewById(R.id.relatv);
        VFYConstant.SetButtonColor(this, R.id.btn_continue);
        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);
        headerText.setTextColor(VFYConfigSettings.headerTextColor);
        tv1.setTextColor(VFYConfigSettings.bodyTitleColor);

        Bitmap headerImage = VFYConfigSettings.headerTitleBitmapImage;

        headerImg = findViewById(R.id.headerimg);
        // A configured header bitmap hides the title text; otherwise the title shows
        // headerTitleText.
        if (headerImage != null) {

            headerImg.setImageBitmap(headerImage);

            headerText.setVisibility(View.INVISIBLE);

            headerImg.setVisibility(View.VISIBLE);

        } else {

            headerImg.setVisibility(View.INVISIBLE);

            headerText.setText(VFYConfigSettings.headerTitleText);

        }


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This returns 1006 with no extras, unlike tryIdScanAgain, so the caller can tell
                // continuing apart from retrying by the result code alone.
                setResult(1006, new Intent());
                finish();
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VFYIDFailedGuideActivity.this.onBackPressed();
            }
        });


    }

    /**
     * Marks that the audit should use the previous event id, returns the retry result, then clears
     * the device and extraction fields and sends a failed-case audit of type id. finish only
     * schedules the close, so these steps still run.
     */
    public void tryIdScanAgain(View view) {
        //Call Audit API
        VFYConfigSettings.getPreviousEventId = true;
        dataToSendBack.putExtra(VFYConstant.SHOULDTRYAGAIN, true);
        setResult(VFYConstant.CARDSCANFAILEDCONTINUE_CODE, dataToSendBack);
        finish();
        VFYConfigSettings.deviceModel = "";
        VFYConfigSettings.deviceOsVersion = "";
        VFYConfigSettings.selectedDocument = "";
        VFYConfigSettings.deviceType = "";
        VFYConfigSettings.type = "id";
        VFYConfigSettings.extractionId = "";


        VFYConfigSettings.apicase = VFYConfigSettings.apicaseFailed;

        // With no connection the audit is skipped, and VFYAuditManager shows its internet error.
        if (VFYConnection.isConnected(this)) {
            new VFYAuditManager.PostResponse().execute();
        } else {
            VFYAuditManager.showInterNetError();
        }
    }

}
