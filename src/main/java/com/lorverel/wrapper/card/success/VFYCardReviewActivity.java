/*
 * Shows the result of a payment card scan, checks the scanned card number, expiry and holder name,
 * and either returns a finished result to the caller or offers a retry. onCreate reads the first
 * scan result from IDCardDataManager's JSON array into the shared static
 * VFYConfigSettings.resultModelCard and into this activity's fields, reformats the expiry and
 * splits the configured owner name, then calls checkNameSuggestionValidation(false). That call may
 * show VFYNameSuggestionPopup, whose callbacks rewrite the holder name and revalidate.
 * doFormValidation switches between the success and retry panels, and onClick reads that
 * visibility to decide the outcome. createResultAndSubmitPage copies the result into many
 * VFYConfigSettings statics, posts an audit when online, stores a success JSON in
 * IDCardDataManager and finishes with the CARDSCAN result code.
 */
package com.lorverel.wrapper.card.success;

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
import com.lorverel.wrapper.models.VFYCardModel;
import com.lorverel.wrapper.models.VFYNameSuggestionModel;
import com.lorverel.wrapper.utils.VFYConnection;
import com.lorverel.wrapper.utils.VFYConstant;
import com.lorverel.wrapper.utils.VFYUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on both the retry and done buttons; onClick tells them apart by the retry
 * button's id, and for the done button by whether the retry panel is showing.
 */
public class VFYCardReviewActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView cardNumberLabel;
    private TextView validThruLabel;
    private TextView cardHolderNameLabel;

    /**
     * Filled in onCreate with the scanned holder name as the original and the configured owner
     * name as the suggestion, then handed to the popup.
     */
    private final VFYNameSuggestionModel nameSuggestionModel = new VFYNameSuggestionModel();
    /**
     * Card number as scanned, spaces kept; spaces are stripped only for the Luhn check.
     */
    private String cnumber;

    private final VFYCardModel cardResult = new VFYCardModel();

    /**
     * Read once when the activity is constructed, so a later change to the static setting does not
     * reach this instance.
     */
    private final Boolean shouldShowNameSuggestion = VFYConfigSettings.allowNameSuggestion;
    private String cardHolderName = "";
    /**
     * Set from the scan as "month/year", then rewritten to MM/yy in onCreate, which is the form
     * isExpiryDateValid accepts.
     */
    private String validThru;

    /**
     * Lower-cased first word and remainder of the configured owner name; the popup can appear only
     * when both are non-empty.
     */
    private String firstNamePassed = "";
    private String lastNamePassed = "";
    /**
     * Holder name parts, in their original case, as they stood at the last suggestion check or
     * popup choice; onClick compares the current name against them.
     */
    private String firstNameAfterSuggestionPopup = "";
    private String lastNameAfterSuggestionPopup = "";

    private LinearLayout ll_success,ll_try;
    private ImageView imgSuccessFail;
    private VFYNameSuggestionPopup newDialogFragment;

    /**
     * Parses a month/four-digit-year string and prints it as two-digit month and year, e.g.
     * "3/2027" gives "03/27". Parsing is lenient by default, so "13/2027" rolls over to "01/28".
     * When parsing throws, the input is returned unchanged.
     */
    public static String formatValidThru(String date)
    {
        try
        {
            SimpleDateFormat parseFormat = new SimpleDateFormat("M/yyyy", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM/yy", Locale.US);
            Date dTime = parseFormat.parse(date);
            assert dTime != null;
            return displayFormat.format(dTime);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return date;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_scan_review);
        // Clears any earlier success data, so leaving by back or retry stores none; only
        // createResultAndSubmitPage sets it again.
        IDCardDataManager.getInstance().jsonCardSuccessData = null;

        ll_success = findViewById(R.id.ll_success);
        ll_try = findViewById(R.id.ll_try);

        Button btn_try = findViewById(R.id.btn_try);
        Button btn_done = findViewById(R.id.btn_done);

        btn_try.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        ImageView img_back = findViewById(R.id.img_back);
        LinearLayout  headerLayout = findViewById(R.id.header_seven);
        // The back arrow finishes with result code 100 and no data.
        img_back.setOnClickListener(view -> {
                                setResult(100);
                                finish();
        });

        imgSuccessFail = findViewById(R.id.img_view);
        TextView headerText = findViewById(R.id.back_title_first);
        RelativeLayout body =  findViewById(R.id.relatv);
        String ownernamepass = VFYConfigSettings.ownerName;
        VFYConstant.SetButtonColor(this, R.id.btn_done);
        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        this.findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);
        headerText.setTextColor(VFYConfigSettings.headerTextColor);

        Bitmap headerImage = VFYConfigSettings.headerTitleBitmapImage;
        ImageView headerImg = findViewById(R.id.headerimg);
        // A configured header bitmap replaces the text title; otherwise the configured title text
        // is shown.
        if(headerImage !=null)
        {
            headerImg.setImageBitmap(headerImage);
            headerText.setVisibility(View.INVISIBLE);
            headerImg.setVisibility(View.VISIBLE);
        }
        else
        {
            headerImg.setVisibility(View.INVISIBLE);
            headerText.setText(VFYConfigSettings.headerTitleText);
        }

        // setupCardResultDialog fills cnumber, validThru and cardHolderName from this array; if it
        // throws, cardHolderName stays "" and the other two stay null.
        JSONArray resultList = IDCardDataManager.getInstance().jsonArrayForIntent;
        setupCardResultDialog(resultList);
        // Must follow setupCardResultDialog, which supplies validThru in month/four-digit-year
        // form.
        validThru = formatValidThru(validThru);
        // Splits at the first space only, so "Ana Maria Lopez" gives first name "ana" and last
        // name "maria lopez".
        String[] splittedOwnerNames = (VFYConstant.IsNullOrEmpty(ownernamepass))? null:  ownernamepass.split(" ", 2);

        if (splittedOwnerNames != null && splittedOwnerNames.length > 0) {
            firstNamePassed = splittedOwnerNames[0].toLowerCase() ;
        }
        if (splittedOwnerNames != null && splittedOwnerNames.length > 1) {
            lastNamePassed = splittedOwnerNames[1].toLowerCase() ;
        }

        ArrayList<String> originalNames = new ArrayList<>();
        ArrayList<String> suggestedNames = new ArrayList<>();

        // Empty names are left out of both lists given to the popup.
        if (!VFYConstant.IsNullOrEmpty(cardHolderName)) {
            originalNames.add(cardHolderName);
        }

        if (!VFYConstant.IsNullOrEmpty(ownernamepass)) {
            suggestedNames.add(ownernamepass);
        }

        nameSuggestionModel.OriginalNames = originalNames;
        nameSuggestionModel.SuggestedNames = suggestedNames;
        cardNumberLabel = findViewById(R.id.cardNumberLabel);
        validThruLabel = findViewById(R.id.validThruLabel);
        cardHolderNameLabel = findViewById(R.id.cardHolderNameLabel);


        // Event time runs from the start time held in VFYConfigSettings to now; e.g. 12345 ms
        // gives 12.345 s, then VFYUtils.round cuts it to two decimals.
        VFYConfigSettings.eventEndTime = System.currentTimeMillis();
        long eventDurationMiliSec =  VFYConfigSettings.eventEndTime - VFYConfigSettings.eventStartTime;
        VFYConfigSettings.eventDuration = eventDurationMiliSec / 1000.0;
        VFYConfigSettings.eventDuration = VFYUtils.round( VFYConfigSettings.eventDuration, 2);
        Log.e("sec ::", "sewcc" + VFYConfigSettings.eventDuration);

        // Passing false means this pass only validates or shows the popup, and never submits.
        checkNameSuggestionValidation(false);
    }

    /**
     * Luhn check: walks the digits from the right, adds those at even indexes as they are, and
     * doubles the others, taking 9 off when the double reaches 10 or more (digit 5 to 9). For
     * "79927398713" the plain sum is 42 and the doubled sum is 28, giving 70, which is divisible
     * by 10 and so passes. An empty string sums to 0 and passes.
     */
    public boolean luhnTest(String number)
    {
        int s1 = 0;
        int s2 = 0;
        String reverse = new StringBuffer(number).reverse().toString();
        for (int i = 0; i < reverse.length(); i++)
        {
            int digit = Character.digit(reverse.charAt(i), 10);
            if (i % 2 == 0)
            {
                s1 += digit;
            }
            else
            {
                s2 += 2 * digit;
                if (digit >= 5)
                {
                    s2 -= 9;
                }
            }
        }
        return (s1 + s2) % 10 == 0;
    }

    /**
     * Returns "" when the expiry is acceptable, otherwise a localized message; doFormValidation
     * only tests for "". The value must be exactly two digits, a slash and two digits, e.g.
     * "03/27". Any parse or substring failure lands in the catch and yields the same invalid-date
     * message.
     */
    private String isExpiryDateValid(String cardExpiryValue)
    {
        try
        {
            String beforeSlash = cardExpiryValue.substring(0,2);
            String afterSlash = cardExpiryValue.substring(3);
            int selectedYear = Integer.parseInt(afterSlash);
            int selectedMonth = Integer.parseInt(beforeSlash);
            // Two-digit current year taken from the four-digit one, e.g. 2025 gives 25. The window
            // below then accepts 25 through 35 as two-digit years, and in the current year only
            // the current month or later.
            int currentYear = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2));

            if (VFYConstant.IsNullOrEmpty(cardExpiryValue) || cardExpiryValue.equals("00/00") || !cardExpiryValue.matches("\\d{2}/\\d{2}"))
            {
                return getString(R.string.mb_valdiationCard_invalid_date_of_expiry);
            }
            else
            {
                if (selectedMonth > 12 || selectedMonth < 1)
                {
                    return getString(R.string.mb_valdiationCard_incorrect_months);
                }
                else
                {
                    // Calendar.MONTH counts from zero, hence the + 1; in June it gives 5 + 1 = 6.
                    if (selectedYear > currentYear + 10 || selectedYear < currentYear
                            || (selectedYear == currentYear && selectedMonth < Calendar.getInstance().get(Calendar.MONTH) + 1))
                    {
                        return getString(R.string.mb_valdiationCard_incorrect_years);
                    }
                    else
                    {
                        return "";
                    }
                }
            }
        }
        catch (Exception ignored)
        {
            return getString(R.string.mb_valdiationCard_invalid_date_of_expiry);
        }
    }

    /**
     * shouldSubmitForm is false from onCreate and true from onClick; with true, an accepted or
     * unchanged name leads straight to createResultAndSubmitPage. The popup is shown only when
     * both owner parts are set and the scanned name differs from them, ignoring case.
     */
    public void checkNameSuggestionValidation(Boolean shouldSubmitForm)
    {
        // With suggestions off, the holder name stays as scanned, so it is never reported as
        // edited.
        if (!shouldShowNameSuggestion){
            doFormValidation();
            return;
        }
        String firstName = "";
        String lastName = "";
        // Splits at the first space, trimming each part; a one-word name leaves lastName empty.
        if (cardHolderName != null && VFYConstant.IsNullOrEmpty(cardHolderName) == false) {
            String[] splittedNames = cardHolderName.split(" ", 2);
            if (splittedNames.length > 0) {
                firstName = splittedNames[0].trim();
            }
            if (splittedNames.length > 1) {
                lastName = splittedNames[1].trim();
            }
        }

        // Recorded before any popup so that onClick can tell whether the holder name changed
        // afterwards.
        firstNameAfterSuggestionPopup = firstName;
        lastNameAfterSuggestionPopup = lastName;

        if (!firstNamePassed.equals("") && !lastNamePassed.equals("")) {

            // Compared in lower case, so a scan of "ANA LOPEZ" against owner "Ana Lopez" matches
            // and skips the popup.
            if (!firstName.toLowerCase().equals(firstNamePassed) || !lastName.toLowerCase().equals(lastNamePassed)) {
                /// show suggestion modal
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Not cancelable, so the popup can end only through selectedButton or
                // dismissedDialog.
                newDialogFragment = new VFYNameSuggestionPopup(getApplicationContext(), nameSuggestionModel);
                newDialogFragment.setCancelable(false);
                newDialogFragment.setCustomDialogListener(
                        new VFYNameSuggestionPopup.CustomDialogFragmentListener() {
                            @Override
                            public void selectedButton(String text) {
                                String selectedFirstName = "";
                                String selectedLastName = "";
                                if (!VFYConstant.IsNullOrEmpty(text)) {
                                    String[] splittedSelectedNames = text.split(" ", 2);
                                    if (splittedSelectedNames.length > 0) {
                                        selectedFirstName = splittedSelectedNames[0].trim();
                                    }
                                    if (splittedSelectedNames.length > 1) {
                                        selectedLastName = splittedSelectedNames[1].trim();
                                    }
                                }
                                // The chosen name becomes the holder name, rejoined with one
                                // space.
                                cardHolderName = selectedFirstName + " " + selectedLastName;
                                // Recording the choice here keeps onClick from seeing a change and
                                // reopening the popup for the same name.
                                firstNameAfterSuggestionPopup = selectedFirstName;
                                lastNameAfterSuggestionPopup = selectedLastName;
                                // Submits only if the chosen name passes validation and this pass
                                // was started with submission requested.
                                if (doFormValidation() && shouldSubmitForm){
                                    createResultAndSubmitPage();
                                }
                            }

                            @Override
                            public void dismissedDialog() {
                                // With submission requested, dismissal submits at once, without
                                // running doFormValidation first.
                                if (shouldSubmitForm){
                                    createResultAndSubmitPage();
                                }
                                else{
                                    doFormValidation();
                                }
                            }
                        });
                newDialogFragment.show(fragmentManager, "name_suggestion");

            } else {
                if (shouldSubmitForm){
                    createResultAndSubmitPage();
                }
                else{
                    doFormValidation();
                }
            }
        }
        else{
            doFormValidation();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Retry: marks a retry, resets previousEventId and tells the caller to try again.
        if (id == R.id.btn_try) {
            Intent dataToSendBack = new Intent();
            VFYConfigSettings.isRetry = true;
            VFYConfigSettings.previousEventId = 0;
            dataToSendBack.putExtra(VFYConstant.SHOULDTRYAGAIN, true);
            setResult(VFYConstant.CARDSCANFAILEDCONTINUE_CODE, dataToSendBack);
            finish();
        } else if (ll_try.getVisibility() == View.VISIBLE) {
            Intent dataToSendBack = new Intent();
            VFYConfigSettings.isRetry = false;
            VFYConfigSettings.previousEventId = 0;
            dataToSendBack.putExtra(VFYConstant.SHOULDTRYAGAIN, false);
            setResult(VFYConstant.CARDSCANFAILEDCONTINUE_CODE, dataToSendBack);
            finish();
        } else {
            // Validating again also refreshes the error labels and panels before deciding.
            if (doFormValidation()) {

                String currentFirstName = "";
                String currentLastName = "";
                if (cardHolderName != null && VFYConstant.IsNullOrEmpty(cardHolderName) == false) {
                    String[] splittedCurrentNames = cardHolderName.split(" ", 2);
                    if (splittedCurrentNames.length > 0) {
                        currentFirstName = splittedCurrentNames[0].toLowerCase().trim();
                    }
                    if (splittedCurrentNames.length > 1) {
                        currentLastName = splittedCurrentNames[1].toLowerCase().trim();
                    }
                }

                // If the holder name differs from the one recorded at the last suggestion check,
                // the suggestion flow runs again, this time with submission.
                if (shouldShowNameSuggestion && (!currentFirstName.equals(firstNameAfterSuggestionPopup.toLowerCase()) || !currentLastName.equals(lastNameAfterSuggestionPopup.toLowerCase()))) {
                    checkNameSuggestionValidation(true);
                } else {
                    createResultAndSubmitPage();
                }
            }
        }
    }

    /**
     * Starts by hiding every error label and showing the retry panel; only a fully valid form
     * switches to the success panel. Returns whether all checks passed, so callers use it both to
     * refresh the screen and as a guard.
     */
    public boolean doFormValidation(){

        boolean isFormValidated = true;
        String expiryDateThrownError = isExpiryDateValid(validThru);

        cardNumberLabel.setVisibility(View.GONE);
        validThruLabel.setVisibility(View.GONE);
        cardHolderNameLabel.setVisibility(View.GONE);

        ll_try.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);


        // With neither a card number nor an expiry, the card is reported as unsupported and the
        // other checks are skipped.
        if (VFYConstant.IsNullOrEmpty(cnumber) && VFYConstant.IsNullOrEmpty(validThru)){
            cardNumberLabel.setVisibility(View.VISIBLE);
            cardNumberLabel.setText(R.string.mb_valdiationCard_not_support);
            isFormValidated = false;
        } else{
            if (VFYConstant.IsNullOrEmpty(cnumber)){
                cardNumberLabel.setVisibility(View.VISIBLE);
                cardNumberLabel.setText(R.string.mb_valdiationCard_invalid_card_number);
                isFormValidated = false;
            }

            // Spaces are removed first, so "4111 1111 1111 1111" is tested as sixteen plain
            // digits.
            if (luhnTest(cnumber.replace(" ","")) == false){
                cardNumberLabel.setVisibility(View.VISIBLE);
                cardNumberLabel.setText(R.string.mb_valdiationCard_invalid_card_number);
                isFormValidated = false;
            }

            if (VFYConstant.IsNullOrEmpty(cardHolderName)){
                cardHolderNameLabel.setVisibility(View.VISIBLE);
                cardHolderNameLabel.setText(R.string.mb_valdiationCard_empty_card_holder_name);
                isFormValidated = false;
            }

            // A missing expiry and one rejected by isExpiryDateValid both show the same expired
            // message; the specific text returned is not displayed.
            if (VFYConstant.IsNullOrEmpty(validThru)){
                validThruLabel.setVisibility(View.VISIBLE);
                validThruLabel.setText(R.string.mb_valdiationCard_card_expired);
                isFormValidated = false;
            }
            else if (expiryDateThrownError.equals("") == false) {
                validThruLabel.setVisibility(View.VISIBLE);
                validThruLabel.setText(R.string.mb_valdiationCard_card_expired);
                isFormValidated = false;
            }

            if (isFormValidated){

                ll_try.setVisibility(View.GONE);
                ll_success.setVisibility(View.VISIBLE);

                // Loads the success drawable into the result image through Glide.
                Glide.with(this)
                        .asDrawable()
                        .load(R.drawable.ic_success)
                        .into(imgSuccessFail);
            }
        }
        return isFormValidated;
    }



    /**
     * Accepts a string of three or four characters that parses as an int no greater than 9999;
     * leading zeros count toward the length, so "012" passes.
     */
    private boolean isValidCVV(String cvv) {
        if (VFYConstant.IsNullOrEmpty(cvv)){
            return false;
        }
        try {
            int cvvDigit = Integer.parseInt(cvv);
            return cvvDigit <= 9999 && cvv.length()>= 3 && cvv.length()<= 4;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Builds the result from the current fields, publishes it through VFYConfigSettings statics,
     * stores the success JSON and finishes.
     */
    public void createResultAndSubmitPage()
    {

        cardResult.isSuccessful = true;
        cardResult.extractedCardNumber = cnumber;
        // Card number and expiry are always reported as unedited here, so the card number score is
        // always 100 and the expiry score 0.
        cardResult.cardNumberEditedFlag = false;
        cardResult.editedCardNumber = cnumber;
        cardResult.cardNumberScore = (cardResult.cardNumberEditedFlag ? 0 : 100);
        cardResult.extractedDateOfExpire = validThru;
        cardResult.dateOfExpireEditedFlag = false;
        cardResult.editedDateOfExpire = validThru;
        cardResult.dateOfExpireScore = 0;
        cardResult.extractedCardHolderName = cardHolderName;
        // Compares with the holder name the scan stored in the shared model; this must happen
        // before that model is replaced further down. A name picked in the popup that differs from
        // the scan sets the flag.
        cardResult.cardHolderNameEditedFlag = !cardHolderName.equals(VFYConfigSettings.resultModelCard.extractedCardHolderName);
        cardResult.editedCardHolderName = cardHolderName;
        cardResult.cardHolderNameScore = 0;
        cardResult.deviceModel = VFYConfigSettings.deviceModel;
        cardResult.deviceOsVersion = VFYConfigSettings.deviceOsVersion;
        cardResult.deviceType = VFYConfigSettings.deviceType;

        try {
            VFYConfigSettings.deviceModel = cardResult.deviceModel;
            VFYConfigSettings.deviceOsVersion = cardResult.deviceOsVersion;
            VFYConfigSettings.selectedDocument ="card";
            VFYConfigSettings.deviceType = cardResult.deviceType;
            VFYConfigSettings.type = "card";
            VFYConfigSettings.extractionId = cardResult.extractedCardNumber;
            VFYConfigSettings.apicase = VFYConfigSettings.apicaseSuccess;

            VFYConfigSettings.cardNumberEditedFlag = cardResult.cardNumberEditedFlag;
            VFYConfigSettings.extractedCardNumber = cardResult.extractedCardNumber;
            VFYConfigSettings.cardNumberScore = cardResult.cardNumberScore;
            VFYConfigSettings.cardNumber = "Card number";

            VFYConfigSettings.dateOfExpireEditedFlag = cardResult.dateOfExpireEditedFlag;
            VFYConfigSettings.extractedDateOfExpire = cardResult.extractedDateOfExpire;
            VFYConfigSettings.dateOfExpireScore = cardResult.dateOfExpireScore;
            VFYConfigSettings.dateOfExpire = "Valid thru";

            VFYConfigSettings.cardHolderNameEditedFlag = cardResult.cardHolderNameEditedFlag;
            VFYConfigSettings.extractedCardHolderName = cardResult.extractedCardHolderName;
            VFYConfigSettings.cardHolderNameScore = cardResult.cardHolderNameScore;
            VFYConfigSettings.cardHolderName = "Card holder name";

            // The audit post starts only when a connection is reported; otherwise the internet
            // error is shown, and the activity finishes in both cases.
            if (VFYConnection.isConnected(this))
            {
                new VFYAuditManager.PostResponse().execute();
            }
            else
            {
                VFYAuditManager.showInterNetError();
            }


            try
            {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(new JSONObject().put("edited", new ObjectMapper().writeValueAsString(cardResult)));


                JSONObject resultObj = new JSONObject();
                resultObj.put("cancelled", false);
                resultObj.put("resultList", jsonArray);

                // The shared static model is replaced by this activity's cardResult, and that
                // object is what gets serialized into the stored success JSON, so it first takes
                // the CVV, expiry text and images that the scan left in the shared model.
                cardResult.cvv = VFYConfigSettings.resultModelCard.cvv;
                cardResult.validThruString = VFYConfigSettings.resultModelCard.validThruString;
                cardResult.documentFrontImage = VFYConfigSettings.resultModelCard.documentFrontImage;
                cardResult.documentBackImage = VFYConfigSettings.resultModelCard.documentBackImage;
                VFYConfigSettings.resultModelCard = cardResult;

                JSONObject editedObj;
                JSONObject mainJsonObject = new JSONObject();

                // Serialized with Jackson after the CVV, expiry text and images were copied in, so
                // the stored JSON carries them.
                editedObj = new JSONObject(new ObjectMapper().writeValueAsString(VFYConfigSettings.resultModelCard));

                JSONArray resultJsonArray = new JSONArray();
                resultJsonArray .put(editedObj);

                mainJsonObject.put("cancelled", false);
                mainJsonObject.put("resultList", resultJsonArray);

                // onCreate clears this value, so a stored result always comes from the latest
                // submission.
                IDCardDataManager.getInstance().jsonCardSuccessData = mainJsonObject;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Runs even if building the JSON failed, since that inner catch only logs.
            setResult(VFYConstant.CARDSCAN);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by the framework whenever the content view changes, such as after setContentView; any
     * popup created so far is dismissed.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        if (newDialogFragment != null) {
            newDialogFragment.dismissDialog();
        }
    }

    /**
     * Reads the first result's "slaveRecognizerResult" object: cardNumber, cvv and
     * firstSideFullDocumentImage are required, and getString throws if one is missing; owner and
     * secondSideFullDocumentImage are optional. Every read happens before the shared model is
     * written, so a failure leaves the model and this activity's fields untouched.
     */
    private void setupCardResultDialog(JSONArray resultList) {
        try {

            JSONObject obj = resultList.getJSONObject(0);
            JSONObject slaveObj = obj.getJSONObject("slaveRecognizerResult");
            JSONObject validThruObj = null;
            if (slaveObj.has("expiryDate")){
                validThruObj = slaveObj.getJSONObject("expiryDate");
            }


            String cardNumber = slaveObj.getString("cardNumber");
            String cvv = slaveObj.getString("cvv");


            String owner = "";
            if (slaveObj.has("owner")) {
                owner = slaveObj.getString("owner");

            }

            // Month and year joined with a slash, e.g. "3" and "2027" give "3/2027", the form
            // formatValidThru parses.
            String validThruString = String.format("%s/%s",
                    validThruObj.getString("month"),
                    validThruObj.getString("year"));

            String frontImage = slaveObj.getString("firstSideFullDocumentImage");

            String backImage = "";
            if (slaveObj.has("secondSideFullDocumentImage")) {
                backImage = slaveObj.getString("secondSideFullDocumentImage");
            }



            VFYConfigSettings.resultModelCard.extractedCardHolderName = owner;
            VFYConfigSettings.resultModelCard.extractedCardNumber = cardNumber;
            VFYConfigSettings.resultModelCard.cvv = cvv;
            VFYConfigSettings.resultModelCard.validThruString = validThruString;
            VFYConfigSettings.resultModelCard.documentFrontImage =  frontImage;
            VFYConfigSettings.resultModelCard.documentBackImage =  backImage;

            VFYCardModel cardCallbackData = VFYConfigSettings.resultModelCard;

            // The activity's fields are taken from the shared model just filled, so both start out
            // holding the same scan.
            cardHolderName =cardCallbackData.extractedCardHolderName;
            cnumber = cardCallbackData.extractedCardNumber;
            validThru = cardCallbackData.validThruString;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
