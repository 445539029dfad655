/*
 * Compares the selfie with the fimg image: both Base64 strings come from VFYConfigSettings,
 * MatchFaceTask posts them to the SelfieCompare endpoint off the main thread, and the plain-text
 * reply sets the comparison fields on VFYConfigSettings.idCallbackData before an audit record is
 * posted. If either string is the "false" sentinel, no request is made and an alert is shown
 * instead. Each exit, whether alert, continue button, back key or finished task, sets isSuccessful
 * and finishes with SELFIE_COMPARISION_CODE and the process type, which VFYSelfieActivity expects.
 */
package com.lorverel.wrapper.selfie;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverel.wrapper.R;
import com.lorverel.wrapper.auditmanager.VFYAuditManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.utils.VFYConnection;
import com.lorverel.wrapper.utils.VFYConstant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VFYSelfieGuideActivity extends AppCompatActivity {
    String fimg, simg;
    Button lastcont;
    /**
     * Set in onCreate when fimg or simg holds the "false" sentinel.
     */
    boolean notImage = false;
    RelativeLayout body;
    LinearLayout headerLayout;
    TextView headerText;
    ImageView headerImg;
    Intent toSendBackData = new Intent();
    /**
     * Stays NOTDEFINED unless the launching intent carries a ScanProcessType under
     * VFYConstant.ScanProcess.
     */
    VFYConstant.ScanProcessType processType = VFYConstant.ScanProcessType.NOTDEFINED;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_comparison);
        headerLayout = findViewById(R.id.header_ten);
        body = findViewById(R.id.relatv);
        headerText = findViewById(R.id.back_title_first);
        VFYConstant.SetButtonColor(this, R.id.lastcont);
        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);

        Bitmap bitmap = VFYConfigSettings.headerTitleBitmapImage;
        headerImg = findViewById(R.id.headerimg);
        if (bitmap != null) {
            headerImg.setImageBitmap(bitmap);
            headerImg.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.INVISIBLE);
        } else {
            headerImg.setVisibility(View.INVISIBLE);
            headerText.setText(VFYConfigSettings.headerTitleText);
        }


        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra(VFYConstant.ScanProcess) != null && intent.getSerializableExtra(VFYConstant.ScanProcess) instanceof VFYConstant.ScanProcessType) {
            processType = (VFYConstant.ScanProcessType) intent.getSerializableExtra(VFYConstant.ScanProcess);
        }
        toSendBackData.putExtra(VFYConstant.ScanProcess, processType);

        fimg = VFYConfigSettings.fimg;
        simg = VFYConfigSettings.selfieimg;


        // equals would throw on null; VFYSelfieActivity turns null and empty values into "false"
        // before starting this screen.
        if (fimg.equals("false"))
            notImage = true;

        if (simg.equals("false"))
            notImage = true;

        progressBar = findViewById(R.id.loader);
        if (notImage) {
            AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
            alertadd.setMessage("Unable to send images, Please try to capture image again.,");
            alertadd.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // isSuccessful true here marks the step as finished, not that faces matched;
                    // the comparison fields keep their earlier values.
                    VFYConfigSettings.idCallbackData.isSuccessful = true;
                    setResult(VFYConstant.SELFIE_COMPARISION_CODE, toSendBackData);
                    finish();
                }
            });
            alertadd.show();
        } else {
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            new MatchFaceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        lastcont = findViewById(R.id.lastcont);
        lastcont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once without waiting for MatchFaceTask.
                VFYConfigSettings.idCallbackData.isSuccessful = true;
                setResult(VFYConstant.SELFIE_COMPARISION_CODE, toSendBackData);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // The only exit that sets isSuccessful false; VFYSelfieActivity reports that as cancelled
        // in the selfie-only flow.
        VFYConfigSettings.idCallbackData.isSuccessful = false;
        setResult(VFYConstant.SELFIE_COMPARISION_CODE, toSendBackData);
        finish();
    }

    /**
     * Performs a blocking POST, so it must run off the main thread, as doInBackground does. It
     * returns the response body, or the exception message on failure, which String.valueOf turns
     * into "null" when there is none; the HTTP status is not inspected, so onPostExecute only sees
     * text.
     */
    public String matchFace() {
        String result = "";
        String source = fimg;
        String target = simg;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(
                VFYConfigSettings.apiBaseUrl + "SelfieCompare");

        String auth = "<BASIC_AUTH_CREDENTIALS>";
        httppost.addHeader("authorization", "Basic " + auth);

        try {
            // builds the JSON
            String jsons = buildCompareJson(source, target);

            StringEntity userDataStringEntity = new StringEntity(jsons, "UTF-8");
            userDataStringEntity.setContentType("application/json");
            httppost.setEntity(userDataStringEntity);

            HttpResponse response = httpclient.execute(httppost);

            result = EntityUtils.toString(response.getEntity());


        } catch (UnsupportedEncodingException e) {

            // Views may only be touched on the UI thread, hence runOnUiThread from this background
            // call.
            runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

            result = String.valueOf(e.getMessage());
        } catch (ClientProtocolException e) {

            runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

            result = String.valueOf(e.getMessage());
        } catch (IOException e) {

            runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

            result = String.valueOf(e.getMessage());
        } catch (Exception e) {
            runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));

            result = String.valueOf(e.getMessage());
        }
        return result;
    }

    // Building the JSON
    String buildCompareJson(String
                               source, String
                               target) {
        // Wraps each value in quotes as given: source abc and target xyz yield
        // {"source":"abc","target":"xyz"}.
        source = "\"" + source + "\"";
        target = "\"" + target + "\"";

        return "{\"source\":" + source + ",\"target\":" + target + "}";


    }


    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the progress
     * bar and result handling stay there.
     */
    public class MatchFaceTask extends AsyncTask<URL, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);


        }

        protected String doInBackground(URL... urls) {
            // Stays empty if matchFace throws, which onPostExecute treats as an unrecognised
            // reply.
            String matchResult = "";
            try {
                matchResult = matchFace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return matchResult;
        }

        protected void onPostExecute(String result) {
            String msg = "";
            Log.e("Results is - ", result);
            // Replies are lower-cased first, so "TRUE" counts as "true": "true" gives message 1
            // and score 100, "false" or "failed" give message 2 and score 0, and anything else,
            // including error text from matchFace, gives message 3 and score 0.
            if (result.toLowerCase().equals("true")) {
                msg += getString(R.string.mb_identity_selfieResult_1);
                VFYConfigSettings.idCallbackData.selfieCompareFlag = true;
                VFYConfigSettings.idCallbackData.selfieComparsionResultScore = true;
                VFYConfigSettings.idCallbackData.selfieConfidenceScore = 100;

            } else if (result.toLowerCase().equals("false")) {
                msg += getString(R.string.mb_identity_selfieResult_2);
                VFYConfigSettings.idCallbackData.selfieCompareFlag = false;
                VFYConfigSettings.idCallbackData.selfieComparsionResultScore = false;
                VFYConfigSettings.idCallbackData.selfieConfidenceScore = 0;
            } else if (result.toLowerCase().equals("failed")) {
                msg += getString(R.string.mb_identity_selfieResult_2);
                VFYConfigSettings.idCallbackData.selfieCompareFlag = false;
                VFYConfigSettings.idCallbackData.selfieComparsionResultScore = false;
                VFYConfigSettings.idCallbackData.selfieConfidenceScore = 0;
            } else {
                msg += getString(R.string.mb_identity_selfieResult_3);
                VFYConfigSettings.idCallbackData.selfieCompareFlag = false;
                VFYConfigSettings.idCallbackData.selfieComparsionResultScore = false;
                VFYConfigSettings.idCallbackData.selfieConfidenceScore = 0;
            }

            progressBar.setVisibility(View.INVISIBLE);

            VFYConfigSettings.idCallbackData.selfieCompareMessage = msg;
            // Set true whatever the match result; it records completion, while selfieCompareFlag
            // carries the outcome.
            VFYConfigSettings.idCallbackData.isSuccessful = true;
            setResult(VFYConstant.SELFIE_COMPARISION_CODE, toSendBackData);
            // finish only schedules closing; the lines below still run and fill the audit fields.
            finish();
            VFYConfigSettings.type = "selfie";
            VFYConfigSettings.apicase = VFYConfigSettings.apicaseSuccess;


            VFYConfigSettings.extractionId = "";
            // Audit status follows the match flag: SUCCESS only for a "true" reply.
            if (VFYConfigSettings.idCallbackData.selfieCompareFlag)
                VFYConfigSettings.extractionStatus = "SUCCESS";
            else VFYConfigSettings.extractionStatus = "FAILURE";

            // The audit record is posted only with a connection; otherwise
            // VFYAuditManager.showInterNetError is called.
            if (VFYConnection.isConnected(VFYSelfieGuideActivity.this))
                new VFYAuditManager.PostResponse().execute();
            else VFYAuditManager.showInterNetError();

        }
    }
}
