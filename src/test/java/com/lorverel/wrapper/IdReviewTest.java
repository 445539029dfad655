/*
 * Checks the ID review screen against scans built by TestHost.idScan: which fields it flags, how
 * it splits names, how it maps gender and document type, and what it stores when Done is pressed.
 * Before every test, settings set a minimum age of 21 and a button text colour; single tests load
 * other settings where they need them. The submitted helper starts a fresh screen for a scan,
 * presses Done, requires the success code 1001 and returns the first stored result. A test can
 * therefore change one scan object and submit it again to check each field rule in turn.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static com.lorverel.wrapper.TestHost.idScan;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.shown;
import static com.lorverel.wrapper.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.id.success.VFYIDReviewActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: the ID review screen, with the date-of-birth, age and result-mapping rules. */
@RunWith(RobolectricTestRunner.class)
public class IdReviewTest {

    @Before
    public void settings() throws Exception {
        // The age limit is given as a string inside the settings JSON, and the colour is checked
        // on the Done button.
        loadSettings(new JSONObject().put("minimumAgeLimit", "21").put("buttonTextColor", "#AA3300"));
    }

    private static JSONObject submitted(JSONObject scan) throws Exception {
        VFYIDReviewActivity screen = start(VFYIDReviewActivity.class, scan);
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(1001, shadowOf(screen).getResultCode());
        return IDCardDataManager.getInstance().jsonIDSuccessData.getJSONArray("resultList").getJSONObject(0);
    }

    @Test
    public void validIdIsSubmittedAndUnderAgeIdIsGivenUp() throws Exception {
        VFYIDReviewActivity screen = start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "7", "3", "1990"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_success).getVisibility());
        Button done = screen.findViewById(R.id.btn_done);
        // The #AA3300 setting comes back with a full alpha byte, as an Android colour int.
        assertEquals(0xFFAA3300, done.getCurrentTextColor());
        done.performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(1001, shadow.getResultCode());
        // The scanned gender F comes back in the result intent as the word Female.
        assertEquals("Female", shadow.getResultIntent().getStringExtra("gender"));
        JSONObject result = IDCardDataManager.getInstance().jsonIDSuccessData;
        assertFalse(result.getBoolean("cancelled"));
        JSONObject id = result.getJSONArray("resultList").getJSONObject(0);
        // "Ana Silva" splits at the space into first and last name. Day 7, month 3 and year 1990
        // become 07/03/1990, day first and zero-padded.
        assertEquals("Ana", id.getString("editedFirstName"));
        assertEquals("Silva", id.getString("editedLastName"));
        assertEquals("07/03/1990", id.getString("editedDateOfBirth"));
        assertEquals("P1234567", id.getString("editedIdDocumentNumber"));

        // Someone born on 1 January twenty years ago is at most 20, below the limit of 21.
        String young = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 20);
        screen = start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "1", "1", young));
        assertEquals(app().getString(R.string.mb_valdiationCard_min_age), shown(screen, R.id.tv_dob));
        // An under-age ID shows the minimum age message and the try-again row. Done then gives up
        // with 1000004, shouldtryagain false and no stored success data.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_try).getVisibility());
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(1000004, shadowOf(screen).getResultCode());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("shouldtryagain", true));
        assertNull(IDCardDataManager.getInstance().jsonIDSuccessData);
    }

    @Test
    public void retryAndBack() throws Exception {
        // Try again uses 1000004 with shouldtryagain true. The back arrow finishes with 100
        // instead.
        VFYIDReviewActivity screen = start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "7", "3", "1990"));
        screen.findViewById(R.id.btn_try).performClick();
        assertEquals(1000004, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("shouldtryagain", false));

        screen = start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "7", "3", "1990"));
        screen.findViewById(R.id.img_back).performClick();
        assertEquals(100, shadowOf(screen).getResultCode());
    }

    @Test
    public void minimumAgeIsReachedOnTheBirthday() throws Exception {
        Calendar today = Calendar.getInstance();
        // Picks a year divisible by four, at least 18 years back; subtracting the remainder rounds
        // down, so a remainder of 3 steps back 3 more years. A run on 29 February then still names
        // a real birth date. limit is the age that person turns today, between 18 and 21.
        int leapYear = today.get(Calendar.YEAR) - 18 - (today.get(Calendar.YEAR) - 18) % 4;
        int limit = today.get(Calendar.YEAR) - leapYear;
        loadSettings(new JSONObject().put("minimumAgeLimit", String.valueOf(limit)));
        VFYIDReviewActivity screen = start(VFYIDReviewActivity.class, idScan("Ana Silva", "F",
                String.valueOf(today.get(Calendar.DAY_OF_MONTH)), String.valueOf(today.get(Calendar.MONTH) + 1), String.valueOf(leapYear)));
        // Someone born on today's date limit years ago meets the limit exactly, so no age message
        // is shown.
        assertEquals("", shown(screen, R.id.tv_dob));

        // Tomorrow's date, limit years earlier, is one day short of the limit. The year is read
        // from tomorrow, so a run on 31 December still lands one day short.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        screen = start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)),
                String.valueOf(tomorrow.get(Calendar.MONTH) + 1), String.valueOf(tomorrow.get(Calendar.YEAR) - limit)));
        assertEquals(app().getString(R.string.mb_valdiationCard_min_age), shown(screen, R.id.tv_dob));
    }

    @Test
    public void dateOfBirthRules() throws Exception {
        String empty = app().getString(R.string.mb_valdiationid_empty_dob);
        // Day 32, month 13, year 1919 and all-empty parts each count as a missing date of birth.
        // Year 1920 is accepted, so it is the earliest year allowed.
        assertEquals(empty, shown(start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "32", "1", "1990")), R.id.tv_dob));
        assertEquals(empty, shown(start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "1", "13", "1990")), R.id.tv_dob));
        assertEquals(empty, shown(start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "1", "1", "1919")), R.id.tv_dob));
        assertEquals(empty, shown(start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "", "", "")), R.id.tv_dob));
        assertEquals("", shown(start(VFYIDReviewActivity.class, idScan("Ana Silva", "F", "1", "1", "1920")), R.id.tv_dob));

        // With every name field empty, the first name label shows the not-supported message. A
        // one-word name leaves the last name empty and flags it.
        VFYIDReviewActivity nothing = start(VFYIDReviewActivity.class, idScan("", "", "", "", "").put("firstName", "").put("lastName", ""));
        assertEquals(app().getString(R.string.mb_valdiationCard_not_support), shown(nothing, R.id.tv_first_name));
        VFYIDReviewActivity oneName = start(VFYIDReviewActivity.class, idScan("Ana", "F", "1", "1", "1990"));
        assertEquals(app().getString(R.string.mb_valdiationid_empty_lname), shown(oneName, R.id.tv_last_name));
    }

    @Test
    public void scanResultMapping() throws Exception {
        // The full name splits at the first space only, so Mary becomes the first name and Ann Lee
        // the last. An empty address is stored as the word empty in extractedAddress, but as an
        // empty string in editedAddress.
        JSONObject id = submitted(idScan("Mary Ann Lee", "M", "1", "1", "1990").put("address", ""));
        assertEquals("Mary", id.getString("editedFirstName"));
        assertEquals("Ann Lee", id.getString("editedLastName"));
        assertEquals("Male", id.getString("editedGender"));
        assertEquals("Passport", id.getString("editedDocumentType"));
        assertEquals("empty", id.getString("extractedAddress"));
        assertEquals("", id.getString("editedAddress"));
        // The test does not set the expiry, so this value comes from the idScan fixture.
        assertEquals("01/01/2035", id.getString("editedDateOfExpire"));

        // With the full name empty, the separate firstName and lastName fields are used. A
        // documentType of "1" in mrzResult maps to Identity Card.
        JSONObject parts = idScan("", "", "1", "1", "1990").put("firstName", "Rui").put("lastName", "Costa");
        parts.getJSONObject("mrzResult").put("documentType", "1").put("gender", "M");
        id = submitted(parts);
        assertEquals("Rui", id.getString("editedFirstName"));
        assertEquals("Costa", id.getString("editedLastName"));
        assertEquals("Male", id.getString("editedGender"));
        assertEquals("Identity Card", id.getString("editedDocumentType"));
        // Gender codes other than M, here X, map to Female.
        assertEquals("Female", submitted(idScan("Ana Silva", "X", "1", "1", "1990")).getString("editedGender"));

        JSONObject other = idScan("Ana Silva", "F", "1", "1", "1990");
        other.getJSONObject("mrzResult").put("documentType", "9");
        // An unmapped document type code passes through as it is, and an empty code becomes
        // Unknown.
        assertEquals("9", submitted(other).getString("editedDocumentType"));
        other.getJSONObject("mrzResult").put("documentType", "");
        assertEquals("Unknown", submitted(other).getString("editedDocumentType"));
    }

    @Test
    public void incompleteScansStillReachTheResult() throws Exception {
        JSONObject noClass = idScan("Ana Silva", "F", "1", "1", "1990");
        // Without classInfo, the type still resolves to Passport, so it is read from mrzResult. An
        // empty or missing mrzResult falls back to Unknown instead of failing the submit.
        noClass.remove("classInfo");
        assertEquals("Passport", submitted(noClass).getString("editedDocumentType"));
        noClass.put("mrzResult", new JSONObject());
        assertEquals("Unknown", submitted(noClass).getString("editedDocumentType"));
        noClass.remove("mrzResult");
        assertEquals("Unknown", submitted(noClass).getString("editedDocumentType"));

        // With no top-level documentNumber, the cardNumber from slaveRecognizerResult is used as
        // the document number.
        JSONObject cardOnly = idScan("Ana Silva", "F", "1", "1", "1990").put("slaveRecognizerResult", new JSONObject().put("cardNumber", "C998877"));
        cardOnly.remove("documentNumber");
        assertEquals("C998877", submitted(cardOnly).getString("editedIdDocumentNumber"));

        JSONObject mrzName = idScan("", "F", "1", "1", "1990");
        // With the top-level name empty, mrzResult's name is split the same way. When that is also
        // empty, mrzResult's own firstName and lastName fields are used, kept in capitals.
        mrzName.getJSONObject("mrzResult").put("name", "Rui Costa");
        assertEquals("Rui", submitted(mrzName).getString("editedFirstName"));
        mrzName.getJSONObject("mrzResult").put("name", "").put("firstName", "RUI").put("lastName", "COSTA");
        assertEquals("COSTA", submitted(mrzName).getString("editedLastName"));
    }
}
