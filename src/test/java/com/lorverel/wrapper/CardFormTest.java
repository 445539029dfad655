/*
 * Opens VFYCardSuccessActivity with a card scan before each test, with name suggestions off, and
 * fills its fields to test the checks run on Done and while typing. A passing Done finishes with
 * result code 1002 and stores the edited and extracted values in
 * IDCardDataManager.jsonCardSuccessData. A failing check shows its message in the matching error
 * view and keeps the screen open. The expiry field reformats and checks its text on every change,
 * so setText alone triggers those checks.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.CardReviewTest.NEXT_YEAR;
import static com.lorverel.wrapper.CardReviewTest.VALID;
import static com.lorverel.wrapper.TestHost.app;
import static com.lorverel.wrapper.TestHost.base64Png;
import static com.lorverel.wrapper.TestHost.cardScan;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.shown;
import static com.lorverel.wrapper.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;

import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.card.success.VFYCardSuccessActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the editable card form, with its expiry, CVV and card-number checks. */
@RunWith(RobolectricTestRunner.class)
public class CardFormTest {
    private VFYCardSuccessActivity screen;

    @Before
    public void openForm() throws Exception {
        // With name suggestions off, Done goes straight to the checks and submission, with no
        // popup in between.
        loadSettings(new JSONObject().put("allowNameSuggestion", "false"));
        screen = start(VFYCardSuccessActivity.class, cardScan(VALID, "ANA SILVA", "3", NEXT_YEAR));
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void filledFormIsSubmittedWithItsEdits() throws Exception {
        JSONObject scan = cardScan(VALID, "ANA SILVA", "3", NEXT_YEAR);
        String front = base64Png(Color.RED);
        scan.getJSONObject("slaveRecognizerResult").put("firstSideFullDocumentImage", front);
        // A new screen is started because the front image has to be in the scan before the form
        // opens.
        screen = start(VFYCardSuccessActivity.class, scan);
        assertEquals(VALID, field(R.id.cardNumberField).getText().toString());
        // Month 3 is shown zero-padded, and the year as its last two digits after a slash.
        assertEquals("03/" + NEXT_YEAR.substring(2), field(R.id.validThroughField).getText().toString());
        assertEquals("123", field(R.id.cvvField).getText().toString());
        field(R.id.cardHolderNameField).setText("Ana Maria Silva");
        field(R.id.cvvField).setText("4567");
        screen.findViewById(R.id.donebtn).performClick();
        // 1002 is the result code of a submitted card form.
        assertEquals(1002, shadowOf(screen).getResultCode());
        JSONObject card = new JSONObject(IDCardDataManager.getInstance().jsonCardSuccessData
                .getJSONArray("resultList").getJSONObject(0).toString());
        assertEquals("Ana Maria Silva", card.getString("editedCardHolderName"));
        assertEquals("ANA SILVA", card.getString("extractedCardHolderName"));
        assertTrue(card.getBoolean("cardHolderNameEditedFlag"));
        // The card number was left as scanned, so it is not flagged as edited and keeps its score
        // of 100.
        assertFalse(card.getBoolean("cardNumberEditedFlag"));
        assertEquals(100, card.getInt("cardNumberScore"));
        assertEquals("4567", card.getString("cvv"));
        // The front image in the scan is carried into the stored result unchanged.
        assertEquals(front, card.getString("documentFrontImage"));
    }

    @Test
    public void emptyCvvIsNotSubmitted() {
        field(R.id.cvvField).setText("");
        screen.findViewById(R.id.donebtn).performClick();
        assertEquals(app().getString(R.string.mb_valdiationCard_incorrect_invalid_cvv_number), shown(screen, R.id.cvvErrorMessage));
        // The screen not finishing shows that the submit was refused.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cvvAndCardNumberChecks() {
        // Two digits, five digits and a letter are each refused. A four-digit CVV with a leading
        // zero passes, as the 1002 result at the end shows.
        for (String cvv : new String[]{"12", "12345", "12a"}) {
            field(R.id.cvvField).setText(cvv);
            screen.findViewById(R.id.donebtn).performClick();
            assertEquals(cvv, app().getString(R.string.mb_valdiationCard_incorrect_invalid_cvv_number), shown(screen, R.id.cvvErrorMessage));
        }
        field(R.id.cvvField).setText("0123");
        // A single space counts as an empty card number, not as an invalid one.
        field(R.id.cardNumberField).setText(" ");
        screen.findViewById(R.id.donebtn).performClick();
        assertEquals(app().getString(R.string.mb_card_number_empty), shown(screen, R.id.cardNumberErrorMessage));
        // This number fails the card-number check, which gives a different message from the empty
        // case.
        field(R.id.cardNumberField).setText("4111 1111 1111 1112");
        screen.findViewById(R.id.donebtn).performClick();
        assertEquals(app().getString(R.string.mb_valdiationCard_incorrect_card_number), shown(screen, R.id.cardNumberErrorMessage));
        field(R.id.cardNumberField).setText(VALID);
        screen.findViewById(R.id.donebtn).performClick();
        assertEquals(1002, shadowOf(screen).getResultCode());
    }

    @Test
    public void expiryIsFormattedWhileTyping() {
        EditText expiry = field(R.id.validThroughField);
        // A first digit above 1 can only be a month, so it is padded to 05 and the slash is added.
        expiry.setText("5");
        assertEquals("05/", expiry.getText().toString());
        // A 1 may begin 10, 11 or 12, so it is left as typed.
        expiry.setText("1");
        assertEquals("1", expiry.getText().toString());
        // 13 is not a month, so the field is cleared.
        expiry.setText("13");
        assertEquals("", expiry.getText().toString());
        expiry.setText("12");
        assertEquals("12/", expiry.getText().toString());
        // Setting 12 when the field holds 12/ reads as the slash being deleted, so no slash is
        // added back.
        expiry.setText("12");
        assertEquals("12", expiry.getText().toString());
        // A slash typed after the year is dropped.
        expiry.setText("12/3/");
        assertEquals("12/3", expiry.getText().toString());
        // The year is cut to two digits.
        expiry.setText("12/345");
        assertEquals("12/34", expiry.getText().toString());
        // Non-digit input clears the field.
        expiry.setText("a");
        assertEquals("", expiry.getText().toString());
    }

    @Test
    public void expiryChecks() {
        // The current two-digit year, which the year checks are measured from.
        int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
        EditText expiry = field(R.id.validThroughField);
        // A malformed date and 00/00 both get the general invalid-date message, unlike month 00
        // with the current year at the end, which gets the month message.
        expiry.setText("1/273");
        assertEquals(app().getString(R.string.mb_valdiationCard_invalid_date_of_expiry), shown(screen, R.id.validThruErrorMessage));
        expiry.setText("00/00");
        assertEquals(app().getString(R.string.mb_valdiationCard_invalid_date_of_expiry), shown(screen, R.id.validThruErrorMessage));
        // With current two-digit year y, years before y and later than y plus 10 are refused, and
        // y plus 10 itself passes.
        expiry.setText(String.format("01/%02d", year - 1));
        assertEquals(app().getString(R.string.mb_valdiationCard_incorrect_years), shown(screen, R.id.validThruErrorMessage));
        expiry.setText(String.format("01/%02d", year + 11));
        assertEquals(app().getString(R.string.mb_valdiationCard_incorrect_years), shown(screen, R.id.validThruErrorMessage));
        expiry.setText(String.format("01/%02d", year + 10));
        assertEquals("", shown(screen, R.id.validThruErrorMessage));
        // A valid expiry moves focus on to the card holder name field.
        assertTrue(field(R.id.cardHolderNameField).hasFocus());
        // Last month counts as expired when it is in this year. In January it falls in last year,
        // and the year message is shown instead.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        expiry.setText(String.format("%02d/%02d", lastMonth.get(Calendar.MONTH) + 1, lastMonth.get(Calendar.YEAR) % 100));
        assertEquals(app().getString(lastMonth.get(Calendar.YEAR) % 100 == year ? R.string.mb_valdiationCard_card_expired
                : R.string.mb_valdiationCard_incorrect_years), shown(screen, R.id.validThruErrorMessage));
        // Month 00 with a valid year is reported as a month error.
        expiry.setText(String.format("00/%02d", year));
        assertEquals(app().getString(R.string.mb_valdiationCard_incorrect_months), shown(screen, R.id.validThruErrorMessage));
    }
}
