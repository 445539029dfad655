/*
 * Shows the result of an ID scan for review, checks it and sends it back to the caller. onCreate
 * reads the first scan result from IDCardDataManager, fills the local text fields and the shared
 * VFYConfigSettings.idCallbackData model, and then splits the full name into first and last name.
 * If name suggestions are on and an owner name with two parts was configured, a popup may offer
 * other names. The form is then checked. The Done button submits the model as JSON to
 * IDCardDataManager, copies its fields into VFYConfigSettings and posts an audit. The retry and
 * back paths return early with their own result codes.
 */
package com.lorverel.wrapper.id.success;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorverel.wrapper.R;
import com.lorverel.wrapper.VFYNameSuggestionPopup;
import com.lorverel.wrapper.auditmanager.VFYAuditManager;
import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.models.VFYIDModel;
import com.lorverel.wrapper.models.VFYNameSuggestionModel;
import com.lorverel.wrapper.utils.VFYConnection;
import com.lorverel.wrapper.utils.VFYConstant;
import com.lorverel.wrapper.utils.VFYUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VFYIDReviewActivity extends AppCompatActivity implements View.OnClickListener {

    private final String valid = "";
    private final String dateFormat = "dd/MM/yyyy";
    /**
     * Read once, when the activity object is built, so a later change to allowNameSuggestion does
     * not affect a screen that is already open.
     */
    private final boolean shouldShowNameSuggestion = VFYConfigSettings.allowNameSuggestion;
    /**
     * Holds the scanned name as the original and the configured owner and card names as
     * suggestions; onCreate fills it before the popup can be built from it.
     */
    VFYNameSuggestionModel nameSuggestionModel = new VFYNameSuggestionModel();
    ArrayList<String> originalNames;
    ArrayList<String> suggestedNames;
    /**
     * The names in effect after the last suggestion step; onClick compares them, ignoring case,
     * with the current names to decide whether the popup must run again before submitting.
     */
    String firstNameAfterSuggestionPopup = "";
    String lastNameAfterSuggestionPopup = "";
    private TextView tv_first_name;
    private TextView tv_last_name;
    private TextView tv_dob;
    private LinearLayout ll_try;
    private LinearLayout ll_success;
    private ImageView imgSuccessFail;
    private String name = "", address = "", docId = "", gender = "", dob = "", age = "", firstName = "", lastName = "", expiryDate = "", nationality = "", ownernamepass = "", ownernamescan = "", documentType = "", firstNamePassed = "", lastNamePassed = "";
    private VFYIDModel idModel;
    /**
     * Keeps its last value when a date of birth fails to parse, and starts at 0.
     */
    private int ageOfUser = 0;
    /**
     * Stays null until a suggestion popup is shown; onContentChanged checks it before dismissing.
     */
    private VFYNameSuggestionPopup newDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_scan_review);
        // Cleared first, so a result from an earlier run does not remain once this screen opens;
        // only a successful submit sets it again.
        IDCardDataManager.getInstance().jsonIDSuccessData = null;

        tv_first_name = findViewById(R.id.tv_first_name);
        tv_last_name = findViewById(R.id.tv_last_name);
        tv_dob = findViewById(R.id.tv_dob);
        imgSuccessFail = findViewById(R.id.img_view);
        ll_success = findViewById(R.id.ll_success);
        ll_try = findViewById(R.id.ll_try);

        Button btn_try = findViewById(R.id.btn_try);
        Button btn_done = findViewById(R.id.btn_done);
        btn_try.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        ImageView img_back = findViewById(R.id.img_back);
        LinearLayout headerLayout = findViewById(R.id.header_seven);
        // Back returns the plain code 100 without building a model result.
        img_back.setOnClickListener(view -> {
            setResult(100);
            finish();
        });
        TextView headerText = findViewById(R.id.back_title_first);
        RelativeLayout body = findViewById(R.id.relatv);
        ownernamepass = VFYConfigSettings.ownerName;

        VFYConstant.SetButtonColor(this, R.id.btn_done);
        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);
        headerText.setTextColor(VFYConfigSettings.headerTextColor);
        Bitmap headerImage = VFYConfigSettings.headerTitleBitmapImage;
        ImageView headerImg = findViewById(R.id.headerimg);
        // A configured header bitmap replaces the header title text; otherwise the configured
        // title text is shown and the image view is hidden.
        if (headerImage != null) {
            headerImg.setImageBitmap(headerImage);
            headerText.setVisibility(View.INVISIBLE);
            headerImg.setVisibility(View.VISIBLE);
        } else {
            headerImg.setVisibility(View.INVISIBLE);
            headerText.setText(VFYConfigSettings.headerTitleText);
        }

        // Must run before the name handling below, because it fills name, firstName, lastName, dob
        // and the other fields from the scan.
        setupIDResultDialog(IDCardDataManager.getInstance().jsonArrayForIntent);

        // Splits at the first space only and lower-cases the parts for later comparison; "Jane Ann
        // Doe" gives firstNamePassed "jane" and lastNamePassed "ann doe". A one-word owner name
        // leaves lastNamePassed empty, and that turns the suggestion popup off.
        String[] splittedOwnerNames = !VFYConstant.IsNullOrEmpty(ownernamepass) ? ownernamepass.split(" ", 2) : null;
        if (splittedOwnerNames != null && splittedOwnerNames.length > 0) {
            firstNamePassed = splittedOwnerNames[0].toLowerCase();
        }
        if (splittedOwnerNames != null && splittedOwnerNames.length > 1) {
            lastNamePassed = splittedOwnerNames[1].toLowerCase();
        }
        // Empty strings are left out of both lists, so the popup only offers names that exist.
        originalNames = new ArrayList<>();
        suggestedNames = new ArrayList<>();
        if (!VFYConstant.IsNullOrEmpty(name)) {
            originalNames.add(name);
        }
        if (!VFYConstant.IsNullOrEmpty(ownernamepass)) {
            suggestedNames.add(ownernamepass);
        }
        if (!VFYConstant.IsNullOrEmpty(VFYConfigSettings.cardNamePassed)) {
            suggestedNames.add(VFYConfigSettings.cardNamePassed);
        }
        nameSuggestionModel.OriginalNames = originalNames;
        nameSuggestionModel.SuggestedNames = suggestedNames;

        // Overwrites firstName and lastName by splitting the full name, so it must run before the
        // suggestion check, which compares those two fields.
        updateFields();

        checkNameSuggestionValidation(false);

    }

    /**
     * Only the first element of resultList is used; an empty array becomes an empty object, so
     * every field falls back to its default. Missing values are first marked "empty" and then
     * turned into "" when the local fields are reloaded from the model. Any exception is printed
     * and clears the names and date of birth, so the screen shows the scan as not supported.
     */
    private void setupIDResultDialog(JSONArray resultList) {
        JSONObject classInfo;
        JSONObject mrzObj, dobobj, expiryDateObj;
        try {
            JSONObject obj;
            // An empty array is handled like a result with no keys, so none of the getJSONObject
            // calls below run on a missing index.
            if (resultList.length() == 0)
                obj = new JSONObject();
            else
                obj = resultList.getJSONObject(0);
            if (obj.has("classInfo"))
                classInfo = obj.getJSONObject("classInfo");
            else
                classInfo = new JSONObject();
            if (obj.has("mrzResult"))
                mrzObj = obj.getJSONObject("mrzResult");
            else
                mrzObj = new JSONObject();
            if (obj.has("dateOfBirth"))
                dobobj = obj.getJSONObject("dateOfBirth");
            else
                dobobj = null;
            if (obj.has("dateOfExpiry"))
                expiryDateObj = obj.getJSONObject("dateOfExpiry");
            else
                expiryDateObj = null;

            String docid = "";
            // The card number from this nested result is only a fallback; documentNumber at the
            // top level wins when it is present.
            if (obj.has("slaveRecognizerResult")) {
                JSONObject slaveObj = obj.getJSONObject("slaveRecognizerResult");
                if (slaveObj.has("cardNumber"))
                    docid = slaveObj.getString("cardNumber");
                else
                    docid = "";
            }

            firstName = obj.has("firstName") && obj.getString("firstName").length() > 0 ? obj.getString("firstName") : "";
            lastName = obj.has("lastName") && obj.getString("lastName").length() > 0 ? obj.getString("lastName") : "";
            // Without fullName the name is built from the parts; with both parts missing this
            // gives a single space, which the MRZ name below replaces.
            name = obj.has("fullName") && obj.getString("fullName").length() > 0 ? obj.getString("fullName") : firstName + " " + lastName;
            gender = obj.has("sex") && obj.getString("sex").length() > 0 ? obj.getString("sex") : "empty";
            address = obj.has("address") && obj.getString("address").length() > 0 ? obj.getString("address") : "empty";
            age = obj.has("age") && obj.getString("age").length() > 0 ? obj.getString("age") : "empty";
            // Document number priority: top-level documentNumber, then the nested cardNumber, then
            // "empty", which the MRZ check below may replace.
            docid = obj.has("documentNumber") && obj.getString("documentNumber").length() > 0 ? obj.getString("documentNumber") : docid.length() > 0 ? docid : "empty";
            String dob_day = dobobj != null && dobobj.has("day") && dobobj.getString("day").length() > 0 ? dobobj.getString("day") : "";
            String dob_month = dobobj != null && dobobj.has("month") && dobobj.getString("month").length() > 0 ? dobobj.getString("month") : "";
            String dob_year = dobobj != null && dobobj.has("year") && dobobj.getString("year").length() > 0 ? dobobj.getString("year") : "";
            // Pads a one-digit day or month, so day "5", month "3", year "1990" become
            // "05/03/1990".
            if (!VFYConstant.IsNullOrEmpty(dob_day) && dob_day.length() == 1) {
                dob_day = "0" + dob_day;
            }
            if (!VFYConstant.IsNullOrEmpty(dob_month) && dob_month.length() == 1) {
                dob_month = "0" + dob_month;
            }

            // Built even when parts are missing: with no dateOfBirth object this gives "//", which
            // updateFields turns into "", and a missing day alone gives "/03/1990".
            dob = dob_day + "/" + dob_month + "/" + dob_year;
            String expirydate_day = expiryDateObj != null && expiryDateObj.has("day") && expiryDateObj.getString("day").length() > 0 ? expiryDateObj.getString("day") : "";
            String expirydate_month = expiryDateObj != null && expiryDateObj.has("month") && expiryDateObj.getString("month").length() > 0 ? expiryDateObj.getString("month") : "";
            String expirydate_year = expiryDateObj != null && expiryDateObj.has("year") && expiryDateObj.getString("year").length() > 0 ? expiryDateObj.getString("year") : "";
            if (!VFYConstant.IsNullOrEmpty(expirydate_day) && expirydate_day.length() == 1) {
                expirydate_day = "0" + expirydate_day;
            }
            if (!VFYConstant.IsNullOrEmpty(expirydate_month) && expirydate_month.length() == 1) {
                expirydate_month = "0" + expirydate_month;
            }
            // Unlike the date of birth, the expiry date is kept only when all three parts are
            // present, and is "empty" otherwise.
            String expirydate = !VFYConstant.IsNullOrEmpty(expirydate_day) && !VFYConstant.IsNullOrEmpty(expirydate_month) && !VFYConstant.IsNullOrEmpty(expirydate_year) ? expirydate_day + "/" + expirydate_month + "/" + expirydate_year : "empty";
            nationality = obj.has("nationality") && obj.getString("nationality").length() > 0 ? obj.getString("nationality") : "empty";
            String faceimg = obj.has("faceImage") && obj.getString("faceImage").length() > 0 ? obj.getString("faceImage") : "";
            String fulldimg = obj.has("fullDocumentFrontImage") && obj.getString("fullDocumentFrontImage").length() > 0 ? obj.getString("fullDocumentFrontImage") : "";
            String fulldbimg = obj.has("fullDocumentBackImage") && obj.getString("fullDocumentBackImage").length() > 0 ? obj.getString("fullDocumentBackImage") : "";
            // Starts from the raw MRZ code; the switch below replaces codes 1 to 6 with names and
            // leaves any other code as it is.
            documentType = mrzObj.has("documentType") && !VFYConstant.IsNullOrEmpty(mrzObj.getString("documentType")) ? mrzObj.getString("documentType") : "Unknown";
            String classInfoType = classInfo.has("type") && classInfo.getString("type").length() > 0 ? classInfo.getString("type") : "";

            // Each MRZ fallback below runs only when the top-level value was absent or empty, and
            // only if the MRZ object has that key.
            if (gender.equals("empty")) {
                if (mrzObj.has("gender")) {
                    gender = mrzObj.getString("gender").length() > 0 ? mrzObj.getString("gender") : "empty";
                }
            }
            // If the MRZ name is empty, its firstName and lastName keys are read with getString,
            // which throws JSONException when either is missing, and the catch then clears the
            // names.
            if (name.trim().isEmpty()) {
                if (mrzObj.has("name")) {
                    name = mrzObj.getString("name").length() > 0 ? mrzObj.getString("name") : mrzObj.getString("firstName") + " " + mrzObj.getString("lastName");
                }
            }
            if (address.equals("empty")) {
                if (mrzObj.has("address")) {
                    address = mrzObj.getString("address").length() > 0 ? mrzObj.getString("address") : "empty";
                }
            }
            if (age.equals("empty")) {
                if (mrzObj.has("age")) {
                    age = mrzObj.getString("age").length() > 0 ? mrzObj.getString("age") : "empty";
                }
            }
            if (nationality.equals("empty")) {
                if (mrzObj.has("nationality")) {
                    nationality = mrzObj.getString("nationality").length() > 0 ? mrzObj.getString("nationality") : "empty";
                }
            }
            if (docid.equals("empty")) {
                if (mrzObj.has("documentNumber")) {
                    docid = mrzObj.getString("documentNumber").length() > 0 ? mrzObj.getString("documentNumber") : "empty";
                }
            }

            if (mrzObj.has("documentType")) {
                if (!VFYConstant.IsNullOrEmpty(mrzObj.getString("documentType"))) {
                    switch (mrzObj.getString("documentType")) {
                        // Code "1" takes its name from the classInfo type through
                        // VFYUtils.checkClassInfoCase; classInfoType is "" when classInfo has no
                        // type.
                        case "1":
                            documentType = VFYUtils.checkClassInfoCase(classInfoType);
                            break;
                        case "2":
                            documentType = "IdentityCard";
                            break;
                        case "3":
                            documentType = "Passport";
                            break;
                        case "4":
                            documentType = "Visa";
                            break;
                        case "5":
                            documentType = "GreenCard";
                            break;
                        case "6":
                            documentType = "MalaysianPassIMM13P";
                            break;
                    }
                }
            }
            Log.v("DocumentTye", "" + documentType);

            // The face image goes into its own static field as well as into the model.
            VFYConfigSettings.fimg = faceimg;
            VFYConfigSettings.idCallbackData = new VFYIDModel();
            VFYConfigSettings.idCallbackData.isSuccessful = true;
            VFYConfigSettings.idCallbackData.extractedAddress = address;
            VFYConfigSettings.idCallbackData.extractedDateOfBirth = dob;
            VFYConfigSettings.idCallbackData.extractedFirstName = firstName;
            VFYConfigSettings.idCallbackData.extractedLastName = lastName;
            VFYConfigSettings.idCallbackData.fullName = name;
            VFYConfigSettings.idCallbackData.extractedGender = gender;
            VFYConfigSettings.idCallbackData.extractedIdDocumentNumber = docid;
            VFYConfigSettings.idCallbackData.extractedDateOfExpire = expirydate;
            VFYConfigSettings.idCallbackData.extractedNation = nationality;
            VFYConfigSettings.idCallbackData.faceImage = faceimg;
            VFYConfigSettings.idCallbackData.documentBackImage = fulldbimg;
            VFYConfigSettings.idCallbackData.documentFrontImage = fulldimg;
            VFYConfigSettings.idCallbackData.extractedDocumentType = documentType;
            VFYConfigSettings.idCallbackData.age = age;

            // idModel is the same object as VFYConfigSettings.idCallbackData, so edits in
            // createResultAndSubmitPage also change the static copy. The local fields below turn
            // "empty" in any case into "".
            idModel = VFYConfigSettings.idCallbackData;
            name = idModel.fullName != null && !idModel.fullName.equalsIgnoreCase("empty") ? idModel.fullName : "";
            documentType = idModel.extractedDocumentType != null && !idModel.extractedDocumentType.equalsIgnoreCase("empty") ? idModel.extractedDocumentType : "";
            age = idModel.age != null && !idModel.age.equalsIgnoreCase("empty") ? idModel.age : "";
            address = idModel.extractedAddress != null && !idModel.extractedAddress.equalsIgnoreCase("empty") ? idModel.extractedAddress : "";
            dob = idModel.extractedDateOfBirth != null && !idModel.extractedDateOfBirth.equalsIgnoreCase("empty") ? idModel.extractedDateOfBirth : "";
            gender = idModel.extractedGender != null && !idModel.extractedGender.equalsIgnoreCase("empty") ? idModel.extractedGender : "";
            expiryDate = idModel.extractedDateOfExpire != null && !idModel.extractedDateOfExpire.equalsIgnoreCase("empty") ? idModel.extractedDateOfExpire : "";
            nationality = idModel.extractedNation != null && !idModel.extractedNation.equalsIgnoreCase("empty") ? idModel.extractedNation : "";
            firstName = idModel.extractedFirstName != null && !idModel.extractedFirstName.equalsIgnoreCase("empty") ? idModel.extractedFirstName : "";
            lastName = idModel.extractedLastName != null && !idModel.extractedLastName.equalsIgnoreCase("empty") ? idModel.extractedLastName : "";
            docId = idModel.extractedIdDocumentNumber != null && !idModel.extractedIdDocumentNumber.equalsIgnoreCase("empty") ? idModel.extractedIdDocumentNumber : "";

        } catch (Exception ex) {
            ex.printStackTrace();
            // With the names and the date of birth cleared, doFormValidation shows the "card not
            // supported" message.
            name = firstName = lastName = dob = "";
        }
    }

    /**
     * Handles the retry and Done buttons; the back image has its own listener in onCreate.
     */
    @Override
    public void onClick(View v) {
        // Retry resets the retry state and previous event id and asks the caller, through
        // SHOULDTRYAGAIN, to scan again.
        if (v.getId() == R.id.btn_try) {
            Intent dataToSendBack = new Intent();
            VFYConfigSettings.isRetry = true;
            VFYConfigSettings.previousEventId = 0;
            dataToSendBack.putExtra(VFYConstant.SHOULDTRYAGAIN, true);
            setResult(VFYConstant.IDSCANFAILEDCONTINUE_CODE, dataToSendBack);
            finish();
        } else {
            // ll_try is only visible after a failed check, so Done then reports a failed scan that
            // should not be retried, instead of submitting.
            if (ll_try.getVisibility() == View.VISIBLE) {
                Intent dataToSendBack = new Intent();
                VFYConfigSettings.isRetry = false;
                VFYConfigSettings.previousEventId = 0;
                dataToSendBack.putExtra(VFYConstant.SHOULDTRYAGAIN, false);
                setResult(VFYConstant.IDSCANFAILEDCONTINUE_CODE, dataToSendBack);
                finish();
            } else {
                // Runs the check again, which also refreshes the error texts and success view
                // before any submit.
                if (doFormValidation()) {
                    // Submits directly when suggestions are off or the names still match those
                    // from the last suggestion step; otherwise the suggestion check runs again
                    // with submit turned on.
                    if (!shouldShowNameSuggestion || (firstName.equalsIgnoreCase(firstNameAfterSuggestionPopup.toLowerCase()) && lastName.equalsIgnoreCase(lastNameAfterSuggestionPopup.toLowerCase()))) {
                        createResultAndSubmitPage();
                    } else {
                        checkNameSuggestionValidation(true);
                    }
                }
            }
        }
    }

    /**
     * update extracted first name, last name, gender
     */
    private void updateFields() {
        ownernamescan = name;
        // Splits at the first space only: "Maria de la Cruz" gives "Maria" and "de la Cruz". A
        // name with no space leaves lastName as setupIDResultDialog set it, and an empty name sets
        // firstName to "".
        String[] splittedNames = name.split(" ", 2);
        if (splittedNames.length > 0) {
            firstName = splittedNames[0];
        }

        if (splittedNames.length > 1) {
            lastName = splittedNames[1];
        }
        if (gender.equalsIgnoreCase("M") || gender.equalsIgnoreCase("Male")) {
            gender = "Male";
        } else {
            gender = "Female";
        }

        // "//" is what setupIDResultDialog builds when the scan had no date of birth.
        if (dob.equals("//")) {
            dob = "";
        }
    }

    /**
     * does form validation
     */
    public boolean doFormValidation() {
        // Each call hides all error texts first, so only the errors found this time are shown.
        boolean isFormValidated = true;
        tv_first_name.setVisibility(View.GONE);
        tv_last_name.setVisibility(View.GONE);
        tv_dob.setVisibility(View.GONE);

        // The failure view is shown first and only switched to the success view at the end if
        // every check passes; onClick reads ll_try to know the last outcome.
        ll_try.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        boolean isDOBValid = true;
        String DOBErrorString = shouldDOBThrowError(dob);
        if (!VFYConstant.IsNullOrEmpty(DOBErrorString)) {
            isDOBValid = false;
        }

        // When all three values are empty, only the single "card not supported" message is shown
        // and no other check runs.
        if (firstName.isEmpty() && lastName.isEmpty() && dob.isEmpty()){
            tv_first_name.setVisibility(View.VISIBLE);
            tv_first_name.setText(R.string.mb_valdiationCard_not_support);
            isFormValidated = false;
        }else {

            if (firstName.isEmpty()) {
                tv_first_name.setVisibility(View.VISIBLE);
                tv_first_name.setText(R.string.mb_valdiationid_empty_fname);
                isFormValidated = false;
            }
            if (lastName.isEmpty()) {
                tv_last_name.setVisibility(View.VISIBLE);
                tv_last_name.setText(R.string.mb_valdiationid_empty_lname);
                isFormValidated = false;
            }
            // SimpleDateFormat is lenient by default, so "31/02/2000", which passes the range
            // check, parses as 2 March 2000. A parse failure leaves ageOfUser at its previous
            // value.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                Date date = sdf.parse(dob);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                ageOfUser = calculateAge(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
            }
            // A date error takes priority over the age limit, so only one date message is shown;
            // the age check uses the age just worked out.
            if (!isDOBValid) {
                tv_dob.setVisibility(View.VISIBLE);
                tv_dob.setText(R.string.mb_valdiationid_empty_dob);
                isFormValidated = false;
            } else if (ageOfUser < VFYConfigSettings.minimumAgeLimit) {
                tv_dob.setVisibility(View.VISIBLE);
                tv_dob.setText(R.string.mb_valdiationCard_min_age);
                isFormValidated = false;
            }
            if (isFormValidated) {
                ll_try.setVisibility(View.GONE);
                ll_success.setVisibility(View.VISIBLE);
                Glide.with(this).asDrawable().load(R.drawable.ic_success).into(imgSuccessFail);
            }

        }
        return isFormValidated;
    }

    /**
     * Returns "" when the date is accepted and an error text otherwise; callers only test for
     * empty. "05/03/1990" returns "".
     */
    private String shouldDOBThrowError(String dob) {
        try {
            // "//" splits into an empty array and "" into one empty part; both throw inside the
            // try and return the generic error.
            String[] doba = dob.split("/");
            int day = Integer.parseInt(doba[0]);
            int month = Integer.parseInt(doba[1]);
            int year = Integer.parseInt(doba[2]);
            if (day < 1 || day > 31) {
                return "Invalid day(should be 01-31).";
            }
            if (month < 1 || month > 12) {
                return "Invalid month(should be 01-12).";
            }
            // Day and month are only checked for range, not against the month's length or for a
            // future date.
            if (year < 1920) {
                return "Invalid year(should be more than 1919).";
            }
            return "";
        } catch (Exception ex) {
            return "Incorrect date of birth";
        }
    }

    /**
     * create the result and pass to the calling activity
     */
    public void createResultAndSubmitPage() {
        // Each field is written to the shared model and added to the result map under its
        // string-resource key. Only the name flags compare the edited value with the extracted
        // one, after trimming the local value.
        HashMap<String, String> data = new HashMap<>();
        idModel.firstNameEditedFlag = !firstName.trim().equals(idModel.extractedFirstName);
        idModel.editedFirstName = firstName;
        idModel.firstNameScore = 0;
        data.put(getString(R.string.mb_identity_firstname), idModel.editedFirstName);

        idModel.lastNameEditedFlag = !lastName.trim().equals(idModel.extractedLastName);
        idModel.editedLastName = lastName;
        idModel.LastNameScore = 0;
        data.put(getString(R.string.mb_identity_lastname), idModel.editedLastName);

        idModel.genderEditedFlag = false;
        idModel.editedGender = gender;
        idModel.genderScore = 0;
        data.put(getString(R.string.mb_identity_gender), idModel.editedGender);

        idModel.idDocumentNumberEditedFlag = false;
        idModel.editedIdDocumentNumber = docId;
        // The flag was just set to false, so this score is always 100; the same holds for the date
        // of birth score below.
        idModel.documentNumberScore = idModel.idDocumentNumberEditedFlag ? 0 : 100;
        data.put(getString(R.string.mb_identity_documentNumber), idModel.editedIdDocumentNumber);

        idModel.dateOfBirthEditedFlag = false;
        idModel.editedDateOfBirth = dob;
        idModel.dateOfBirthScore = idModel.dateOfBirthEditedFlag ? 0 : 100;
        data.put(getString(R.string.mb_identity_dateOfBirth), idModel.editedDateOfBirth);

        idModel.dateOfExpireEditedFlag = false;
        idModel.editedDateOfExpire = expiryDate;
        idModel.dateOfExpireScore = 0;
        data.put(getString(R.string.mb_identity_dateOfExpiry), idModel.editedDateOfExpire);

        idModel.nationEditedFlag = false;
        idModel.editedNation = nationality;
        idModel.nationScore = 0;
        data.put(getString(R.string.mb_identity_nationality), idModel.editedNation);

        idModel.addressEditedFlag = false;
        idModel.editedAddress = address;
        idModel.addressScore = 0;
        data.put(getString(R.string.mb_identity_address), idModel.editedAddress);

        idModel.documentTypeEditedFlag = false;
        idModel.editedDocumentType = documentType;
        idModel.documentTypeScore = 0;
        data.put(getString(R.string.mb_identity_document_type), idModel.editedDocumentType);

        idModel.deviceModel = VFYConfigSettings.deviceModel;
        idModel.deviceOsVersion = VFYConfigSettings.deviceOsVersion;
        idModel.deviceType = VFYConfigSettings.deviceType;

        // The duration is in seconds: a start 12345 ms before now gives 12.345 before
        // VFYUtils.round is applied with 2.
        VFYConfigSettings.eventEndTime = System.currentTimeMillis();
        long eventDurationMiliSec = VFYConfigSettings.eventEndTime - VFYConfigSettings.eventStartTime;
        VFYConfigSettings.eventDuration = (double) eventDurationMiliSec / 1000;
        VFYConfigSettings.eventDuration = VFYUtils.round(VFYConfigSettings.eventDuration, 2);
        Log.e("sec ::", "sewcc" + VFYConfigSettings.eventDuration);


        Intent res = new Intent();
        res.putExtra("gender", gender);
        // idModel is already this object, so this assignment keeps the same reference.
        VFYConfigSettings.idCallbackData = idModel;

        // Jackson turns the model into JSON, which is wrapped as {"cancelled": false,
        // "resultList": [model]}. If that fails, jsonIDSuccessData stays null as onCreate left it.
        JSONObject mainJsonObject;
        try {
            mainJsonObject = new JSONObject();
            JSONObject editedObj = new JSONObject(new ObjectMapper().writeValueAsString(
                    VFYConfigSettings.idCallbackData));
            JSONArray resultJsonArray = new JSONArray();
            resultJsonArray.put(editedObj);
            mainJsonObject.put("cancelled", false);
            mainJsonObject.put("resultList", resultJsonArray);
            IDCardDataManager.getInstance().jsonIDSuccessData = mainJsonObject;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // finish only schedules closing, so the static copies and the audit post below still run
        // in this call.
        setResult(VFYConstant.IDSCAN, res);
        finish();

        // Copies each extracted value, flag and score into the static settings, and sets fixed
        // labels for the audit.
        VFYConfigSettings.deviceModel = idModel.deviceModel;
        VFYConfigSettings.deviceOsVersion = idModel.deviceOsVersion;
        VFYConfigSettings.deviceType = idModel.deviceType;
        VFYConfigSettings.type = "ID";
        VFYConfigSettings.selectedDocument = documentType;
        VFYConfigSettings.extractionId = idModel.editedIdDocumentNumber;
        VFYConfigSettings.apicase = VFYConfigSettings.apicaseSuccess;

        VFYConfigSettings.firstNameEditedFlag = idModel.firstNameEditedFlag;
        VFYConfigSettings.extractedFirstName = idModel.extractedFirstName;
        VFYConfigSettings.firstNameScore = idModel.firstNameScore;
        VFYConfigSettings.firstName = "First name";

        VFYConfigSettings.lastNameEditedFlag = idModel.lastNameEditedFlag;
        VFYConfigSettings.extractedLastName = idModel.extractedLastName;
        VFYConfigSettings.LastNameScore = idModel.LastNameScore;
        VFYConfigSettings.lastName = "Last name";

        VFYConfigSettings.dateOfBirthEditedFlag = idModel.dateOfBirthEditedFlag;
        VFYConfigSettings.extractedDateOfBirth = idModel.extractedDateOfBirth;
        VFYConfigSettings.dateOfBirthScore = idModel.dateOfBirthScore;
        VFYConfigSettings.dateOfBirth = "Date of birth";

        VFYConfigSettings.nationEditedFlag = idModel.nationEditedFlag;
        VFYConfigSettings.extractedNation = idModel.extractedNation;
        VFYConfigSettings.nationScore = idModel.nationScore;
        VFYConfigSettings.nation = "Nationality";

        VFYConfigSettings.idDocumentNumberEditedFlag = idModel.idDocumentNumberEditedFlag;
        VFYConfigSettings.extractedIdDocumentNumber = idModel.extractedIdDocumentNumber;
        VFYConfigSettings.documentNumberScore = idModel.documentNumberScore;
        VFYConfigSettings.documentNumber = "Document number";


        VFYConfigSettings.addressEditedFlag = idModel.addressEditedFlag;
        VFYConfigSettings.extractedAddress = idModel.extractedAddress;
        VFYConfigSettings.addressScore = idModel.addressScore;
        VFYConfigSettings.address = "Address";

        VFYConfigSettings.genderEditedFlag = idModel.genderEditedFlag;
        VFYConfigSettings.extractedGender = idModel.extractedGender;
        VFYConfigSettings.genderScore = idModel.genderScore;
        VFYConfigSettings.gender = "Gender";

        VFYConfigSettings.dateOfExpireEditedFlag = idModel.dateOfExpireEditedFlag;
        VFYConfigSettings.extractedDateOfExpire = idModel.extractedDateOfExpire;
        VFYConfigSettings.dateOfExpireScore = idModel.dateOfExpireScore;
        VFYConfigSettings.dateOfExpire = "Date of expire";

        VFYConfigSettings.documentTypeEditedFlag = idModel.documentTypeEditedFlag;
        VFYConfigSettings.extractedDocumentType = idModel.extractedDocumentType;
        VFYConfigSettings.documentTypeScore = idModel.documentTypeScore;
        VFYConfigSettings.documentType = "Document type";

        // The audit post only starts when a connection is found; otherwise the internet error is
        // shown and nothing is posted.
        if (VFYConnection.isConnected(VFYIDReviewActivity.this)) {
            new VFYAuditManager.PostResponse().execute();
        } else {
            VFYAuditManager.showInterNetError();
        }
    }

    /**
     * With shouldSubmitForm false, as from onCreate, each path ends in validation only; with true,
     * as from onClick, each path may submit.
     */
    public void checkNameSuggestionValidation(boolean shouldSubmitForm) {

        if (!shouldShowNameSuggestion) {
            doFormValidation();
            return;
        }

        // Records the current names first, so a path that shows no popup counts as already checked
        // when onClick compares them.
        firstNameAfterSuggestionPopup = firstName;
        lastNameAfterSuggestionPopup = lastName;

        // The popup is only possible when the owner name has both parts, and the scanned names
        // differ from them, ignoring case.
        if (!firstNamePassed.equals("") && !lastNamePassed.equals("")) {
            if (firstName.toLowerCase().equals(firstNamePassed) && lastName.toLowerCase().equals(lastNamePassed)) {
                if (shouldSubmitForm) {
                    createResultAndSubmitPage();
                } else {
                    doFormValidation();
                }
            } else {
                // Not cancelable, so the dialog is closed only through the listener's two
                // callbacks.
                FragmentManager fragmentManager = getSupportFragmentManager();
                newDialogFragment = new VFYNameSuggestionPopup(getApplicationContext(), nameSuggestionModel);
                newDialogFragment.setCancelable(false);
                newDialogFragment.setCustomDialogListener(new VFYNameSuggestionPopup.CustomDialogFragmentListener() {
                    @Override
                    public void selectedButton(String text) {
                        // The chosen text is split like the scanned name: the first word is the
                        // first name, the rest is the last name, and empty text gives two empty
                        // names.
                        String[] splittedNames = !VFYConstant.IsNullOrEmpty(text) ? text.split(" ", 2) : null;
                        String selectedFirstName = "", selectedLastName = "";

                        if (splittedNames != null && splittedNames.length > 0) {
                            selectedFirstName = splittedNames[0];
                        }

                        if (splittedNames != null && splittedNames.length > 1) {
                            selectedLastName = splittedNames[1];
                        }

                        VFYIDReviewActivity.this.firstName = selectedFirstName;
                        VFYIDReviewActivity.this.lastName = selectedLastName;
                        VFYIDReviewActivity.this.firstNameAfterSuggestionPopup = selectedFirstName.toLowerCase();
                        VFYIDReviewActivity.this.lastNameAfterSuggestionPopup = selectedLastName.toLowerCase();
                        // A chosen name is validated first and submitted only if the check passes
                        // and a submit was asked for.
                        if (VFYIDReviewActivity.this.doFormValidation() && shouldSubmitForm)
                            VFYIDReviewActivity.this.createResultAndSubmitPage();
                    }

                    @Override
                    public void dismissedDialog() {
                        // Closing without a choice keeps the current names; with a submit
                        // requested, the form is submitted without running the check again.
                        if (shouldSubmitForm) {
                            VFYIDReviewActivity.this.createResultAndSubmitPage();
                        } else {
                            VFYIDReviewActivity.this.doFormValidation();
                        }
                    }
                });
                newDialogFragment.show(fragmentManager, "name_suggestion");
            }
        } else {
            doFormValidation();
        }
    }

    /**
     * Called after setContentView; dismisses the suggestion popup if one has been created.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (newDialogFragment != null) {
            newDialogFragment.dismissDialog();
        }
    }

    /**
     * Age is the year difference, minus one if today's month is before the birth month, or it is
     * the birth month and today's day of the month is before the birth day. Born 10 Dec 2000, on
     * 1 Jun 2024 this gives 24 - 1 = 23.
     */
    private int calculateAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // month is the zero-based Calendar month, as doFormValidation passes it straight from
        // Calendar.MONTH.
        dob.set(year, month, day);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
