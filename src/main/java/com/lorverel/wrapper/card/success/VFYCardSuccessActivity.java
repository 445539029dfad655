package com.lorverel.wrapper.card.success;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentManager;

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

public class VFYCardSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    // The original values of the extracted details from the document.
    String cardHolderName = "";
    String cnumber;
    String validThru;
    String cvv;
    String strFrontImage;
    String strBackImage = "";

    String ownernamepass, firstNamePassed = "", lastNamePassed = "";
    VFYCardModel cardResult = new VFYCardModel();
    private VFYNameSuggestionPopup newDialogFragment;

    EditText cardNumberField, validThroughField, cardHolderNameField, cvvField;
    TextView cardNumberLabel, validThruLabel, cardHolderNameLabel, cvvLabel;
    TextView validThruErrorMessage;
    ArrayList<String> originalNames, suggestedNames;
    VFYNameSuggestionModel nameSuggestionModel = new VFYNameSuggestionModel();
    Button btn;
    ImageView headerImg;
    String firstNameAfterSuggestionPopup, lastNameAfterSuggestionPopup;
    /**
     * This is read once when the activity is created, so later changes to the setting do not reach
     * this screen.
     */
    Boolean shouldShowNameSuggestion = VFYConfigSettings.allowNameSuggestion;
    LinearLayout headerLayout;
    TextView headerText;
    RelativeLayout body;


    /*
     *  FUNCTION    Change the format of validThru string.
     *  INPUT       String date
     *  OUTPUT      Change the format of validThru string if exception not occurred.
     *  IMPACT      Change the format from M/yyyy to MM/yy.
     */
    public static String formatValidThru(String date) {
        try {
            // First, we need to parse the input date using the input format
            SimpleDateFormat parseFormat = new SimpleDateFormat("M/yyyy", Locale.US);

            // Now, we need to format the date using the output format
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM/yy", Locale.US);

            // Parse the input date to a Date object
            Date dTime = parseFormat.parse(date);

            // Format the date using the output format
            assert dTime != null;
            // "3/2027" becomes "03/27".
            return displayFormat.format(dTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a null or unparsable input, the input itself is returned unchanged, so the field
        // still shows the raw value.
        return date;
    }

    /*
     *  FUNCTION    When the activity is created, set all the data in the form.
     *  INPUT       Bundle
     *  OUTPUT      Nothing will return. But it will call the super.onCreate
     *  IMPACT      Set the form data and the image and set color to the multiple elements.
     */
    @SuppressLint({"SetTextI18n", "RestrictedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_scanning_result_one);
        // This clears any result left from an earlier run, so only a submit in this run
        // leaves success data behind. A cancel with result 100 then leaves it null.
        IDCardDataManager.getInstance().jsonCardSuccessData = null;
        btn = findViewById(R.id.donebtn);
        ImageView imgCardFront = findViewById(R.id.img_card_front);
        ImageView imgCardBack = findViewById(R.id.img_card_back);
        ImageView cross = findViewById(R.id.crossbtn);
        headerLayout = findViewById(R.id.header_seven);
        headerText = findViewById(R.id.back_title_first);
        body = findViewById(R.id.relatv);
        Bitmap headerImage = VFYConfigSettings.headerTitleBitmapImage;

        //get the Card Owner name from the config settings
        ownernamepass = VFYConfigSettings.ownerName;
        VFYConstant.SetButtonColor(this, R.id.donebtn);
        headerLayout.setBackgroundColor(VFYConfigSettings.headerBackgroundColor);
        body.setBackgroundColor(VFYConfigSettings.bodyBackgroundColor);
        findViewById(R.id.footer).setBackgroundColor(VFYConfigSettings.footerBackgroundColor);
        headerText.setTextColor(VFYConfigSettings.headerTextColor);
        //Replace headerImage instead of header Logo
        headerImg = findViewById(R.id.headerimg);
        if (headerImage != null) {
            headerImg.setImageBitmap(headerImage);
            // INVISIBLE, not GONE, keeps the title's space in the header layout.
            headerText.setVisibility(View.INVISIBLE);
            headerImg.setVisibility(View.VISIBLE);
        } else {
            headerImg.setVisibility(View.INVISIBLE);
            headerText.setText(VFYConfigSettings.headerTitleText);
        }


        // This must run before anything reads cardHolderName, cnumber, validThru, strFrontImage or
        // strBackImage, because it is what fills them from the recognizer result. If it throws
        // partway, the fields it had not reached keep their defaults: "" for cardHolderName and
        // strBackImage, null for the others.
        setupCardResultDialog(IDCardDataManager.getInstance().jsonArrayForIntent);


        //Change the format of validThru.
        validThru = formatValidThru(validThru);

        //used to split first Name from full name
        String[] splittedOwnerNames = (VFYConstant.IsNullOrEmpty(ownernamepass)) ? null : ownernamepass.split(" ", 2);

        //get the first name from splittedOwnerNames array if the array exists and its size > 0
        if (splittedOwnerNames != null && splittedOwnerNames.length > 0) {
            firstNamePassed = splittedOwnerNames[0].toLowerCase();
        }
        //get the last name from splittedOwnerNames array if the array exists and its size > 1
        if (splittedOwnerNames != null && splittedOwnerNames.length > 1) {
            lastNamePassed = splittedOwnerNames[1].toLowerCase();
        }
        originalNames = new ArrayList<String>();
        suggestedNames = new ArrayList<String>();
        //if the name extracted isn't null add it to originalNames ArrayList
        if (!VFYConstant.IsNullOrEmpty(cardHolderName)) {
            originalNames.add(cardHolderName);
        }
        //if the ownername sent isn't null add it to suggestedNames ArrayList
        if (!VFYConstant.IsNullOrEmpty(ownernamepass)) {
            suggestedNames.add(ownernamepass);
        }
        //set the attributes SuggestedNames and OriginalNames of the VFYNameSuggestionModel
        nameSuggestionModel.OriginalNames = originalNames;
        nameSuggestionModel.SuggestedNames = suggestedNames;
        cardNumberField = findViewById(R.id.cardNumberField);
        cardNumberLabel = findViewById(R.id.cardNumberLabel);
        cardNumberField.setTextColor(VFYConfigSettings.bodyTextColor);
        cardNumberField.setText(cnumber);
        cardNumberLabel.setTextColor(VFYConfigSettings.bodyTextColor);
        cvvField = findViewById(R.id.cvvField);
        cvvLabel = findViewById(R.id.cvvLabel);
        cvvField.setTextColor(VFYConfigSettings.bodyTextColor);
        cvvField.setText(cvv == null ? "" : cvv);
        cvvLabel.setTextColor(VFYConfigSettings.bodyTextColor);
        validThroughField = findViewById(R.id.validThroughField);
        validThruLabel = findViewById(R.id.validThruLabel);
        validThruErrorMessage = findViewById(R.id.validThruErrorMessage);
        validThroughField.setTextColor(VFYConfigSettings.bodyTextColor);
        validThroughField.setText(validThru);
        validThruLabel.setTextColor(VFYConfigSettings.bodyTextColor);

        //This class is created to show some Automatically Formating to type the expiry date
        validThroughField.addTextChangedListener(new TextChangedListener(validThroughField));

        cardNumberField.addTextChangedListener(new SetErrorTextChangedListener(cardNumberField, "Please enter the card number."));
        cvvField.addTextChangedListener(new SetErrorTextChangedListener(cvvField, "Please enter the CVV number."));

        cardHolderNameField = findViewById(R.id.cardHolderNameField);
        cardHolderNameLabel = findViewById(R.id.cardHolderNameLabel);
        //Set the bodyTextColor to cardHolderNameField and cardHolderNameLabel
        cardHolderNameField.setTextColor(VFYConfigSettings.bodyTextColor);
        cardHolderNameLabel.setTextColor(VFYConfigSettings.bodyTextColor);
        //Set the text from CallBack to the cardHolderNameField
        cardHolderNameField.setText(cardHolderName);
        cardHolderNameField.addTextChangedListener(new SetErrorTextChangedListener(cardHolderNameField, "Please enter the card holder name."));
        checkNameSuggestionValidation(false);

        if (!VFYConstant.IsNullOrEmpty(strFrontImage)) {
            byte[] decodedString = Base64.decode(strFrontImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), decodedByte);

            roundedBitmapDrawable.setCircular(true);
            roundedBitmapDrawable.setCornerRadius(50.0f);

            imgCardFront.setImageDrawable(roundedBitmapDrawable);
        }
        if (!VFYConstant.IsNullOrEmpty(strBackImage)) {
            byte[] decodedString = Base64.decode(strBackImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), decodedByte);

            roundedBitmapDrawable.setCircular(true);
            roundedBitmapDrawable.setCornerRadius(50.0f);
            imgCardBack.setImageDrawable(roundedBitmapDrawable);
        }
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 100 means the user cancelled, and 1002 means a submitted result.
                setResult(100);
                finish();

            }
        });
        btn.setOnClickListener(this);

    }

    /*
     *  FUNCTION    Used to check the Valid Card
     *  INPUT       String number
     *  OUTPUT      boolean
     *  IMPACT      Returns True if the passed card parameter is Valid otherwise returns False.
     */
    public boolean luhnTest(String number) {
        int s1 = 0, s2 = 0;
        // The number is walked from the rightmost digit. Even indexes are added as they are, and
        // odd indexes are doubled. "18" reversed is "81": 8 + 2*1 = 10, so it passes. An empty
        // string also passes, since 0 % 10 == 0.
        String reverse = new StringBuffer(number).reverse().toString();
        for (int i = 0; i < reverse.length(); i++) {
            int digit = Character.digit(reverse.charAt(i), 10);
            if (i % 2 == 0) {//this is for odd digits, they are 1-indexed in the algorithm
                s1 += digit;
            } else {//add 2 * digit for 0-4, add 2 * digit - 9 for 5-9
                s2 += 2 * digit;
                // A doubled digit of 5 or more has two digits, and subtracting 9 equals adding
                // those digits. For 7: 14 becomes 5.
                if (digit >= 5) {
                    s2 -= 9;
                }
            }
        }
        return (s1 + s2) % 10 == 0;
    }

    // Not used within this activity.
    @SuppressLint("SimpleDateFormat")
    public void InitiateCalendar(EditText editText) {
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = (view, year, month, dayOfMonth) -> {
            cal.set(year, month, dayOfMonth);
            editText.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(cal.getTime()));
        };
        DatePickerDialog dialog = new DatePickerDialog(this, date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /*
     *  FUNCTION    Used to check the expiry date is valid or not.
     *  INPUT       String cardExpiryValue
     *  OUTPUT      String(Show Valiadtion Error)
     *  IMPACT      If month is greater than 12 then it will show error string else it will check the year should not be less then current
     *              year and greater than 10 years from current year at last it will match the format of expiry date.If all the conditions
     *              are true then it will return empty string
     */
    private String isExpiryDateValid(String cardExpiryValue) {
        try {
            // The input is expected as "MM/YY". A null input, one shorter than 4 characters, or
            // non-numeric parts throw before the checks below and end in the catch with the
            // invalid-date message.
            String beforeSlash = cardExpiryValue.substring(0, 2);
            String afterSlash = cardExpiryValue.substring(3);
            int selectedYear = Integer.parseInt(afterSlash);
            int selectedMonth = Integer.parseInt(beforeSlash);
            // Only the last two digits of the device's current year are used. In 2025, for
            // example, years 25 to 35 are accepted, and in 25 only the current month or later.
            int currentYear = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2));
            //first check whether it is null or not
            if (VFYConstant.IsNullOrEmpty(cardExpiryValue) || cardExpiryValue.equals("00/00")) {
                return getString(R.string.mb_valdiationCard_invalid_date_of_expiry);
            } else if (!cardExpiryValue.matches("\\d{2}/\\d{2}")) {
                //whether the format is valid or not
                return getString(R.string.mb_valdiationCard_invalid_date_of_expiry);
            } else if (selectedMonth > 12 || selectedMonth < 1) {
                return getString(R.string.mb_valdiationCard_incorrect_months);
            } else if (selectedYear > (currentYear + 10) || selectedYear < currentYear) {
                return getString(R.string.mb_valdiationCard_incorrect_years);
            } else if (selectedYear == currentYear && selectedMonth < Calendar.getInstance().get(Calendar.MONTH) + 1) {
                return getString(R.string.mb_valdiationCard_card_expired);
            } else {
                // An empty string means valid, and callers test for equals("").
                return "";
            }
        } catch (Exception ignored) {
            return getString(R.string.mb_valdiationCard_invalid_date_of_expiry);
        }
    }

    /*
    * FUNCTION  To validate if the first & last names are different after the suggestion popup
    * INPUT: boolean -  is used to distinguish between on showing or hiding popup after
    *                   suggestion popup passed and on change the owner name
     */
    public void checkNameSuggestionValidation(Boolean shouldSubmitForm) {
        if (!shouldShowNameSuggestion) return;

        String firstName = "";
        String lastName = "";

        if (cardHolderNameField.getText() != null && !VFYConstant.IsNullOrEmpty(cardHolderNameField.getText().toString())) {

            String[] splittedNames = cardHolderNameField.getText().toString().split(" ", 2);

            if (splittedNames.length > 0) {
                firstName = splittedNames[0].trim();
            }

            if (splittedNames.length > 1) {
                lastName = splittedNames[1].trim();
            }
        }

        // The split name is recorded as the baseline even when no popup is shown. doFormValidation
        // relies on these fields being non-null whenever shouldShowNameSuggestion is true, and
        // onCreate sets them through its call with false.
        firstNameAfterSuggestionPopup = firstName;
        lastNameAfterSuggestionPopup = lastName;

        // The popup is considered only when the configured owner name had at least two words. The
        // comparison is case-insensitive because both passed names were lowercased in onCreate.
        if (!firstNamePassed.equals("") && !lastNamePassed.equals("")) {
            if (!firstName.toLowerCase().equals(firstNamePassed) || !lastName.toLowerCase().equals(lastNamePassed)) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                newDialogFragment = new VFYNameSuggestionPopup(getApplicationContext(), nameSuggestionModel);
                newDialogFragment.setCancelable(false);
                newDialogFragment.setCustomDialogListener(new VFYNameSuggestionPopup.CustomDialogFragmentListener() {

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

                        // The field is rebuilt as first plus " " plus last, so a one-word choice
                        // leaves a trailing space, for example "John ". createResultAndSubmitPage
                        // trims it.
                        cardHolderNameField.setText(selectedFirstName + " " + selectedLastName);
                        firstNameAfterSuggestionPopup = selectedFirstName;
                        lastNameAfterSuggestionPopup = selectedLastName;

                        // With shouldSubmitForm true, both picking a suggestion and dismissing the
                        // popup submit the form. With false, as in onCreate, the choice only
                        // updates the field.
                        if(shouldSubmitForm)  createResultAndSubmitPage();

                    }

                    @Override
                    public void dismissedDialog() {
                        if(shouldSubmitForm)  createResultAndSubmitPage();

                    }
                });


                newDialogFragment.show(fragmentManager, "name_suggestion");
            }
        }
    }

    /*
     *  FUNCTION    At the press of the phone back button it will set the resultCode 100.
     *  INPUT       Nothing
     *  OUTPUT      setResult call;
     *  IMPACT      Closes the activity.
     */
    @Override
    public void onBackPressed() {
        setResult(100);
        finish();
    }

    /*
     *  FUNCTION    Show the validation error to the user.
     *  INPUT       EditText editTextField,TextView errorMessage,String setMessage
     *  OUTPUT      Nothing will creturn
     *  IMPACT      Showing error with Color R.color.errorMessage_High.
     */
    public void DrawErrorMessage(EditText editTextField, TextView errorMessage, String setMessage) {
        editTextField.requestFocus();
        errorMessage.setVisibility(View.VISIBLE);
        DrawableCompat.setTint(editTextField.getBackground(), ContextCompat.getColor(this, R.color.errorMessage_High));
        // An empty message keeps whatever text the error view already had and only shows it and
        // tints the field.
        if (!VFYConstant.IsNullOrEmpty(setMessage))
            errorMessage.setText(setMessage);
    }

    /*
     *  FUNCTION    Clear the error message if exist
     *  INPUT       EditText editTextField,TextView errorMessage
     *  OUTPUT      Nothing will return
     *  IMPACT      Hide the errormessage.
     */
    public void RemoveErrorMessage(EditText editTextField, TextView errorMessage) {
        errorMessage.setVisibility(View.GONE);
        // A null tint list resets the field background to its normal tint.
        DrawableCompat.setTintList(editTextField.getBackground(), null);
    }

    /*
     *  FUNCTION    To call the createResultAndSubmitPage
     *  INPUT       View v
     *  OUTPUT
     *  IMPACT      Validates the form and, if valid, submits the result.
     */
    @Override
    public void onClick(View v) {
        if (doFormValidation()) {
            createResultAndSubmitPage();
        }
    }

    /*
     *  FUNCTION    After form submission it will check all the validation errors if they exits then it will show the error to the user
     *              When user enter the first name or last name then after checking if that name is valid or not and showing error.
     *  INPUT       Nothing
     *  OUTPUT      Return true or false
     */
    public Boolean doFormValidation() {
        String cardNumberValue = (VFYConstant.IsNullOrEmpty(cardNumberField.getText().toString())) ? null : cardNumberField.getText().toString().trim();
        String cardExpiryValue = (VFYConstant.IsNullOrEmpty(validThroughField.getText().toString())) ? null : validThroughField.getText().toString().trim();
        String cardHolderNameValue = (VFYConstant.IsNullOrEmpty(cardHolderNameField.getText().toString())) ? null : cardHolderNameField.getText().toString().trim();
        String cvvValue = (VFYConstant.IsNullOrEmpty(cvvField.getText().toString())) ? null : cvvField.getText().toString().trim();
        String ownerNameWithoutSpaceLowerCase = (VFYConstant.IsNullOrEmpty(ownernamepass)) ? "" : ownernamepass.replaceAll("\\s", "").toLowerCase();

        TextView
                cardNumberErrorMessage = ((LinearLayout) cardNumberField.getParent()).findViewById(R.id.cardNumberErrorMessage),
                cardHolderNameErrorMessage = ((LinearLayout) cardHolderNameField.getParent()).findViewById(R.id.cardHolderNameErrorMessage),
                cvvErrorMessage = ((LinearLayout) cvvField.getParent()).findViewById(R.id.cvvErrorMessage);

        // All four error views are cleared first, so that after validation at most one field shows
        // an error.
        RemoveErrorMessage(cardNumberField, cardNumberErrorMessage);
        RemoveErrorMessage(validThroughField, validThruErrorMessage);
        RemoveErrorMessage(cardHolderNameField, cardHolderNameErrorMessage);
        RemoveErrorMessage(cvvField, cvvErrorMessage);

        String expiryDateThrownError = isExpiryDateValid(cardExpiryValue);

        //start validation
        if (VFYConstant.IsNullOrEmpty(cardNumberValue)) {
            //null or white spaces
            DrawErrorMessage(cardNumberField, cardNumberErrorMessage, "");
            return false;
        }

        else if (!isValidCVV(cvvValue)) {
            DrawErrorMessage(cvvField, cvvErrorMessage, getString(R.string.mb_valdiationCard_incorrect_invalid_cvv_number));
            return false;
        } else if (VFYConstant.IsNullOrEmpty(cardExpiryValue)) {
            DrawErrorMessage(validThroughField, validThruErrorMessage, "");
            return false;
        }else if (!expiryDateThrownError.equals(""))
        {
            DrawErrorMessage(validThroughField, validThruErrorMessage, expiryDateThrownError);
            return false;
        }
        else if (VFYConstant.IsNullOrEmpty(cardHolderNameValue)) {
            DrawErrorMessage(cardHolderNameField, cardHolderNameErrorMessage, "");
            return false;
        } else if (VFYConstant.IsNullOrEmpty(cvvValue)) {
            DrawErrorMessage(cvvField, cvvErrorMessage, "");
            return false;
        }else if (!luhnTest(cardNumberValue.replace(" ", ""))) {
            DrawErrorMessage(cardNumberField, cardNumberErrorMessage, getString(R.string.mb_valdiationCard_incorrect_card_number));
            return false;
        }

        String currentFirstName = "", currentLastName = "";

        if (cardHolderNameField.getText() != null && !VFYConstant.IsNullOrEmpty(cardHolderNameField.getText().toString())) {
            String[] splittedCurrentNames = cardHolderNameField.getText().toString().split(" ", 2);

            if (splittedCurrentNames.length > 0) {
                currentFirstName = splittedCurrentNames[0].toLowerCase().trim();
            }

            if (splittedCurrentNames.length > 1) {
                currentLastName = splittedCurrentNames[1].toLowerCase().trim();
            }
        }

        // This compares against the name recorded at the last name check. If the name was edited
        // after that check, the check runs again with shouldSubmitForm true and this returns
        // false. Submission then happens from the popup callbacks. If no popup is shown because
        // the names now match, the baseline has been updated, so the next press gets past this
        // check.
        if(shouldShowNameSuggestion) {
            if (!currentFirstName.equals(firstNameAfterSuggestionPopup.toLowerCase()) || !currentLastName.equals(lastNameAfterSuggestionPopup.toLowerCase())) {
                checkNameSuggestionValidation(true);
                return false;
            }
        }

        return true;
    }

    /**
     * The function "isValidCVV" checks if the given CVV (Card Verification Value) is valid.
     *
     * @param cvv The parameter "cvv" is a String that represents the CVV (Card Verification Value) of a credit card.
     * @return The method is returning a boolean value.
     */
    private boolean isValidCVV(String cvv) {
        // Only 3 or 4 characters that parse as an int are accepted. The length is taken from the
        // string, so leading zeros such as "007" count.
        if (VFYConstant.IsNullOrEmpty(cvv)) return false;
        try {
            int cvvDigit = Integer.parseInt(cvv);
            if (cvvDigit > 9999 || cvv.length() < 3 || cvv.length() > 4) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     *  FUNCTION    Build the card result from the form, store it in the config settings,
     *              post the audit and close the activity with result code 1002.
     */
    public void createResultAndSubmitPage() {
        String cardNumberValue = (VFYConstant.IsNullOrEmpty(cardNumberField.getText().toString())) ? "" : cardNumberField.getText().toString().trim();
        String cardExpiryValue = (VFYConstant.IsNullOrEmpty(validThroughField.getText().toString())) ? "" : validThroughField.getText().toString().trim();
        String cardHolderNameValue = (VFYConstant.IsNullOrEmpty(cardHolderNameField.getText().toString())) ? "" : cardHolderNameField.getText().toString().trim();

        cardResult.isSuccessful = true;

        cardResult.extractedCardNumber = cnumber;
        // Each edited flag compares the trimmed field text with the extracted value. validThru was
        // already reformatted to MM/yy in onCreate, so an untouched expiry compares as equal. A
        // null cnumber always counts as edited.
        cardResult.cardNumberEditedFlag = !cardNumberValue.equals(cnumber);
        cardResult.editedCardNumber = cardNumberValue;
        // The card number scores 100 only when it was not edited. The expiry and name scores are
        // always 0.
        cardResult.cardNumberScore = cardResult.cardNumberEditedFlag ? 0 : 100;

        cardResult.extractedDateOfExpire = validThru;
        cardResult.dateOfExpireEditedFlag = !cardExpiryValue.equals(validThru);
        cardResult.editedDateOfExpire = cardExpiryValue;
        cardResult.dateOfExpireScore = 0;

        cardResult.extractedCardHolderName = cardHolderName;
        cardResult.cardHolderNameEditedFlag = !cardHolderNameValue.equals(cardHolderName);
        cardResult.editedCardHolderName = cardHolderNameValue;
        cardResult.cardHolderNameScore = 0;
        cardResult.cvv = cvvField.getText().toString().trim();
        cardResult.validThruString = VFYConfigSettings.resultModelCard.validThruString;
        cardResult.documentFrontImage = strFrontImage;
        cardResult.documentBackImage = strBackImage;


        cardResult.deviceModel = VFYConfigSettings.deviceModel;
        cardResult.deviceOsVersion = VFYConfigSettings.deviceOsVersion;
        cardResult.deviceType = VFYConfigSettings.deviceType;


        VFYConfigSettings.eventEndTime = System.currentTimeMillis();
        long eventDurationMiliSec = VFYConfigSettings.eventEndTime - VFYConfigSettings.eventStartTime;
        // Milliseconds are converted to seconds, so 12345 ms gives 12.345 before rounding to 2
        // places.
        VFYConfigSettings.eventDuration = eventDurationMiliSec / 1000.0;
        VFYConfigSettings.eventDuration = VFYUtils.round(VFYConfigSettings.eventDuration, 2);
        Log.e("sec ::", "sewcc" + VFYConfigSettings.eventDuration);
        //copy the cardModel attributes to the config settings


        try {
            VFYConfigSettings.deviceModel = cardResult.deviceModel;
            VFYConfigSettings.deviceOsVersion = cardResult.deviceOsVersion;
            VFYConfigSettings.selectedDocument = "card";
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



            // Without a connection the audit is not posted and an error is shown, but the result
            // is still stored and the activity still closes with 1002.
            if (VFYConnection.isConnected(this)) {
                new VFYAuditManager.PostResponse().execute();
            } else {
                VFYAuditManager.showInterNetError();
            }


            try {
                // Create new JSONObject for editd data
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(new JSONObject().put("edited", new ObjectMapper().writeValueAsString(cardResult)));

                JSONObject resultObj = new JSONObject();
                resultObj.put("cancelled", false);
                resultObj.put("resultList", jsonArray);

                // From here on the shared result model is this activity's cardResult, holding the
                // edited values, not the model filled from the recognizer.
                VFYConfigSettings.resultModelCard = cardResult;
                // This builds {"cancelled": false, "resultList": [card]}, with the card serialized
                // by Jackson.
                JSONObject mainJsonObject = new JSONObject();
                JSONObject editedObj = new JSONObject(new ObjectMapper().writeValueAsString(VFYConfigSettings.resultModelCard));
                JSONArray resultJsonArray = new JSONArray();
                resultJsonArray.put(editedObj);
                mainJsonObject.put("cancelled", false);
                mainJsonObject.put("resultList", resultJsonArray);

                IDCardDataManager.getInstance().jsonCardSuccessData = mainJsonObject;


            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(VFYConstant.CARDSCAN);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Dismisses the name suggestion popup when the content view changes.
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers this during onCreate, when no popup exists yet, so the null
        // check is needed.
        if (newDialogFragment != null) {
            newDialogFragment.dismissDialog();
        }
    }

    /*
     *  FUNCTION    To read the result that we got from the callback and keep its values for the card screen.
     *  INPUT       JSONArray resultList
     *  OUTPUT      Nothing will return
     *  IMPACT      Fill VFYConfigSettings.resultModelCard and the extracted values of this activity.
     */
    private void setupCardResultDialog(JSONArray resultList) {
        try {
            // Only the first entry of resultList is read. cardNumber, cvv, expiryDate and
            // firstSideFullDocumentImage are required; a missing one throws, which ends this
            // method in the catch. owner and secondSideFullDocumentImage may be absent and then
            // default to "".
            JSONObject obj = resultList.getJSONObject(0);
            JSONObject slaveObj = obj.getJSONObject("slaveRecognizerResult");
            JSONObject validThruObj = null;

            if (slaveObj.has("expiryDate")) {
                validThruObj = slaveObj.getJSONObject("expiryDate");
            }
            String cardNumber = slaveObj.getString("cardNumber");
            String cvv = slaveObj.getString("cvv");


            String owner = "";
            if (slaveObj.has("owner")) {
                owner = slaveObj.getString("owner");
            }

            // Month and year are joined as given. Month "3" and year "2027" give "3/2027", which
            // formatValidThru in onCreate turns into "03/27".
            String validThruString = String.format("%s/%s", validThruObj.getString("month"), validThruObj.getString("year"));
            String frontImage = slaveObj.getString("firstSideFullDocumentImage");
            String backImage = "";
            if (slaveObj.has("secondSideFullDocumentImage")) {
                backImage = slaveObj.getString("secondSideFullDocumentImage");
            }

            // The extracted values are stored on the shared VFYConfigSettings.resultModelCard
            // first and then copied into this activity's fields. createResultAndSubmitPage later
            // replaces that shared model with cardResult, which takes the form's CVV, this
            // expiry text and the images.
            VFYConfigSettings.resultModelCard.extractedCardHolderName = owner;
            VFYConfigSettings.resultModelCard.extractedCardNumber = cardNumber;
            VFYConfigSettings.resultModelCard.cvv = cvv;
            VFYConfigSettings.resultModelCard.validThruString = validThruString;
            VFYConfigSettings.resultModelCard.documentFrontImage = frontImage;
            VFYConfigSettings.resultModelCard.documentBackImage = backImage;

            VFYCardModel cardCallbackData = VFYConfigSettings.resultModelCard;
            cardHolderName = cardCallbackData.extractedCardHolderName;
            cnumber = cardCallbackData.extractedCardNumber;
            validThru = cardCallbackData.validThruString;
            this.cvv = cardCallbackData.cvv;
            strFrontImage = cardCallbackData.documentFrontImage;
            strBackImage = cardCallbackData.documentBackImage;


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     *  FUNCTION    This class is created to implement the TextWatcher class to set the automatic format The Class is to implement the TextWatcher
     *              on valid thru text change to show the user the correct format.
     *  INPUT       EditText
     *  IMPACT      To format like mm/yy if user enter month and year.
     */
    public class TextChangedListener implements TextWatcher {
        EditText editText;
        String lastEnteredValue = "";

        public TextChangedListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            // The formatting only applies when the watcher is attached to validThroughField.
            if (this.editText.getId() == R.id.validThroughField) {
                try {
                    RemoveErrorMessage(this.editText, validThruErrorMessage);
                    String enteredString = s.toString();
                    int enteredNumber;
                    // A first digit of 2 to 9 cannot begin a two-digit month, so it is padded, for
                    // example "5" becomes "05/". A 0 or 1 waits for the second digit.
                    if (enteredString.length() == 1) {
                        enteredNumber = Integer.parseInt(s.toString());
                        if (enteredNumber >= 2) {
                            // Calling setText inside afterTextChanged runs this watcher again on
                            // the new text, and each nested call handles that text before the
                            // outer call continues.
                            editText.setText("0" + enteredString + "/");
                        }
                    } else if (enteredString.length() == 2) {
                        enteredNumber = Integer.parseInt(s.toString());
                        if (enteredNumber > 12) {
                            // A month above 12, such as "13", clears the field.
                            editText.setText("");
                        } else {
                            // The slash was just deleted; keep the value as it is.
                            if (lastEnteredValue.length() == 3 && lastEnteredValue.contains("/")) {
                                return;
                            }
                            editText.setText(enteredString + "/");
                        }
                    } else if (enteredString.length() > 3) {
                        String beforeSlash = enteredString.substring(0, 3);
                        String afterSlash = enteredString.substring(3);

                        // A slash typed after the third character is removed, leaving one slash at
                        // index 2.
                        if (afterSlash.contains("/")) {
                            afterSlash = afterSlash.replace("/", "");
                            editText.setText(beforeSlash + afterSlash);
                        } else {
                            // At exactly 5 characters the date is checked. A valid date moves
                            // focus to the name field, and an invalid one shows the error.
                            if (enteredString.length() == 5) {
                                String errorString = isExpiryDateValid(enteredString);
                                if (errorString.equals(""))
                                    cardHolderNameField.requestFocus();
                                else
                                    DrawErrorMessage(validThroughField, validThruErrorMessage, errorString);
                            } else if (enteredString.length() > 5) {
                                // Anything past 5 characters is cut off, so "12/345" becomes
                                // "12/34".
                                editText.setText(beforeSlash + afterSlash.substring(0, 2));
                            }
                        }
                    }
                    lastEnteredValue = editText.getText().toString();
                    // The cursor is moved to the end because setText would otherwise leave it at
                    // the start.
                    editText.setSelection(lastEnteredValue.length());
                } catch (Exception e) {
                    // Any parse failure, for example a non-digit in the month part, clears the
                    // field.
                    editText.setText("");
                }

            }
        }
    }

    /*
     *  FUNCTION    TextWatcher for card number, cvv and card holder name that keeps the field
     *              and its error message; it does not react to text changes.
     *  INPUT       EditText editText, String errMessage
     */
    public class SetErrorTextChangedListener implements TextWatcher {
        EditText editText;
        String errMessage = "";

        public SetErrorTextChangedListener(EditText editText, String errorMsg) {
            this.editText = editText;
            this.errMessage = errorMsg;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
