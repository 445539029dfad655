/*
 * Shows the failed card scan screen, styled from the VFYConfigSettings colours and header
 * settings, and ends with one of two choices. Both choices finish with
 * CARDSCANFAILEDCONTINUE_CODE, and the SHOULDTRYAGAIN extra tells the caller which one was picked.
 * Continuing stores a cancelled result in IDCardDataManager.jsonCardFailData. Retrying resets card
 * fields in VFYConfigSettings and posts an audit.
 */
package com.lorverel.wrapper.card.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverel.wrapper.R;
import com.lorverel.wrapper.auditmanager.VFYAuditManager;
import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.utils.VFYConnection;
import com.lorverel.wrapper.utils.VFYConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class VFYCardFailActivity extends AppCompatActivity {
    private final Intent dataToSendBack = new Intent();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_scan_failed);
        // Clears any result left from an earlier run; only moveToNext fills it again.
        IDCardDataManager.getInstance().jsonCardFailData = null;

        LinearLayout headerLayout = findViewById(R.id.header_nine);
        ImageView backbutton = findViewById(R.id.backscanfailed);
        backbutton.setOnClickListener(v -> onBackPressed());
        TextView headerText = findViewById(R.id.back_title_first);
        TextView tv1 = findViewById(R.id.view1);
        RelativeLayout body = findViewById(R.id.relatv);
        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);

        headerText.setTextColor(VFYConfigSettings.headerTextColor);
        tv1.setTextColor(VFYConfigSettings.bodyTextColor);

        VFYConstant.SetButtonColor(this, R.id.contbutton);

        Bitmap headerImage = VFYConfigSettings.headerTitleBitmapImage;
        ImageView headerImg = findViewById(R.id.headerimg);

        // A configured header image replaces the title text; otherwise the title text from
        // settings is shown.
        if (headerImage != null) {
            headerImg.setImageBitmap(headerImage);
            headerText.setVisibility(View.INVISIBLE);
            headerImg.setVisibility(View.VISIBLE);
        } else {
            headerImg.setVisibility(View.INVISIBLE);
            headerText.setText(VFYConfigSettings.headerTitleText);
        }

    }

    public void moveToNext(View view) {
        // Set before the try block so the caller still gets false if building the JSON throws, for
        // example when resultModelCard is null and the field access below fails; jsonCardFailData
        // then stays null.
        dataToSendBack.putExtra(VFYConstant.SHOULDTRYAGAIN, false);
        try {
            JSONArray array = new JSONArray();
            VFYConfigSettings.resultModelCard.isSuccessful = false;
            // Jackson turns the model into a JSON string, which is stored as a string under
            // "edited", giving {"cancelled": true, "resultList": [{"edited": "{...}"}]}.
            array.put(new JSONObject().put("edited",
                    new ObjectMapper().writeValueAsString(VFYConfigSettings.resultModelCard)));
            JSONObject result = new JSONObject();
            result.put("cancelled", true);
            result.put("resultList", array);
            IDCardDataManager.getInstance().jsonCardFailData = result;
            VFYConfigSettings.fimg="";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setResult(VFYConstant.CARDSCANFAILEDCONTINUE_CODE, dataToSendBack);
        finish();
    }

    public void tryCardScanAgain(View view) {
        VFYConfigSettings.getPreviousEventId = true;
        dataToSendBack.putExtra(VFYConstant.SHOULDTRYAGAIN, true);
        setResult(VFYConstant.CARDSCANFAILEDCONTINUE_CODE, dataToSendBack);
        // finish only schedules the close, so the resets and the audit post below still run.
        finish();
        VFYConfigSettings.deviceModel = "";
        VFYConfigSettings.deviceOsVersion = "";
        VFYConfigSettings.selectedDocument =  "";
        VFYConfigSettings.deviceType =  "";
        VFYConfigSettings.type = "card";
        VFYConfigSettings.extractionId = "";
        // The audit post below reads these reset values, with apicase set to the failed case.
        VFYConfigSettings.apicase = VFYConfigSettings.apicaseFailed;
        // Without a connection no audit is posted, and VFYAuditManager shows its error instead.
        if (VFYConnection.isConnected(this)) {
            new VFYAuditManager.PostResponse().execute();
        } else {
            VFYAuditManager.showInterNetError();
        }
    }

}
