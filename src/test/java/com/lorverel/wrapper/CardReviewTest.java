/*
 * Drives the card review screen through Robolectric with scans built by TestHost.cardScan, and
 * checks what the screen shows and what it leaves in the IDCardDataManager singleton. Each case
 * starts a fresh screen from a scan JSON and clicks one of its buttons. It then reads the result
 * code, the result intent and the stored success data. Settings are reset to empty before every
 * test, so settings loaded by other tests cannot change these checks.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static com.lorverel.wrapper.TestHost.cardScan;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.shown;
import static com.lorverel.wrapper.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.card.success.VFYCardReviewActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the read-only card review, with its Luhn and expiry checks. */
@RunWith(RobolectricTestRunner.class)
public class CardReviewTest {
    /**
     * A card number that passes the Luhn check. It keeps its spaces, and the submitted data echoes
     * it unchanged.
     */
    static final String VALID = "4111 1111 1111 1111";
    /**
     * Expiry year set one past the current year, so a card built with it is never expired,
     * whatever month the test runs in.
     */
    static final String NEXT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

    @Before
    public void settings() throws Exception {
        loadSettings(new JSONObject());
    }

    @Test
    public void validCardIsSubmittedAndInvalidOneIsRetried() throws Exception {
        JSONObject scan = cardScan(VALID, "ANA SILVA", "3", NEXT_YEAR);
        // Image fields are added to the scan's slaveRecognizerResult so the test can see them
        // copied into documentFrontImage and documentBackImage.
        scan.getJSONObject("slaveRecognizerResult").put("firstSideFullDocumentImage", "FRONT").put("secondSideFullDocumentImage", "BACK");
        VFYCardReviewActivity screen = start(VFYCardReviewActivity.class, scan);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_success).getVisibility());
        screen.findViewById(R.id.btn_done).performClick();
        // Done on a valid card finishes with 1002 and stores a successful result that is not
        // cancelled.
        assertEquals(1002, shadowOf(screen).getResultCode());
        JSONObject result = IDCardDataManager.getInstance().jsonCardSuccessData;
        assertFalse(result.getBoolean("cancelled"));
        JSONObject card = result.getJSONArray("resultList").getJSONObject(0);
        assertEquals(VALID, card.getString("editedCardNumber"));
        // The month "3" is zero-padded, and the four-digit year keeps only its last two digits.
        assertEquals("03/" + NEXT_YEAR.substring(2), card.getString("editedDateOfExpire"));
        assertEquals("ANA SILVA", card.getString("editedCardHolderName"));
        assertFalse(card.getBoolean("cardHolderNameEditedFlag"));
        // No CVV is passed to cardScan, so 123 comes from that fixture.
        assertEquals("123", card.getString("cvv"));
        assertEquals("FRONT", card.getString("documentFrontImage"));
        assertEquals("BACK", card.getString("documentBackImage"));
        assertTrue(card.getBoolean("isSuccessful"));

        // Changing the last digit from 1 to 2 breaks the Luhn sum, so the number label shows the
        // invalid-number message.
        screen = start(VFYCardReviewActivity.class, cardScan("4111 1111 1111 1112", "ANA SILVA", "3", NEXT_YEAR));
        assertEquals(app().getString(R.string.mb_valdiationCard_invalid_card_number), shown(screen, R.id.cardNumberLabel));
        screen.findViewById(R.id.btn_try).performClick();
        // Try again finishes with 1000002 and sets shouldtryagain to true.
        assertEquals(1000002, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("shouldtryagain", false));

        // Done on an invalid card does not submit. It finishes with the same code as retry, but
        // with shouldtryagain false, so the caller stops instead of scanning again.
        screen = start(VFYCardReviewActivity.class, cardScan("4111 1111 1111 1112", "ANA SILVA", "3", NEXT_YEAR));
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals(1000002, shadowOf(screen).getResultCode());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("shouldtryagain", true));
    }

    @Test
    public void reviewChecks() throws Exception {
        String expired = app().getString(R.string.mb_valdiationCard_card_expired);
        // The expiry checks read validThruLabel: a past year and an empty month both show the
        // expired message.
        assertEquals(expired, shown(start(VFYCardReviewActivity.class, cardScan(VALID, "ANA SILVA", "1", "2000")), R.id.validThruLabel));
        assertEquals(expired, shown(start(VFYCardReviewActivity.class, cardScan(VALID, "ANA SILVA", "", NEXT_YEAR)), R.id.validThruLabel));
        Calendar month = Calendar.getInstance();
        // The current month still counts as valid, so a card stays good through its whole expiry
        // month.
        assertEquals("", shown(start(VFYCardReviewActivity.class, cardScan(VALID, "ANA SILVA",
                String.valueOf(month.get(Calendar.MONTH) + 1), String.valueOf(month.get(Calendar.YEAR)))), R.id.validThruLabel));
        // Calendar.add also rolls the year back, so a run in January tests December of the
        // previous year.
        month.add(Calendar.MONTH, -1);
        assertEquals(expired, shown(start(VFYCardReviewActivity.class, cardScan(VALID, "ANA SILVA",
                String.valueOf(month.get(Calendar.MONTH) + 1), String.valueOf(month.get(Calendar.YEAR)))), R.id.validThruLabel));
        // An empty holder name is flagged on its own label. An empty scan JSON is reported as not
        // supported on the card number label.
        assertEquals(app().getString(R.string.mb_valdiationCard_empty_card_holder_name),
                shown(start(VFYCardReviewActivity.class, cardScan(VALID, "", "3", NEXT_YEAR)), R.id.cardHolderNameLabel));
        assertEquals(app().getString(R.string.mb_valdiationCard_not_support),
                shown(start(VFYCardReviewActivity.class, new JSONObject()), R.id.cardNumberLabel));
    }

    @Test
    public void luhnCheck() throws Exception {
        // luhnTest is an instance method, so a screen is started only to call it.
        VFYCardReviewActivity screen = start(VFYCardReviewActivity.class, cardScan(VALID, "ANA SILVA", "3", NEXT_YEAR));
        // These pairs follow the Luhn checksum. In 79927398713, every second digit from the right
        // (1, 8, 3, 2, 9) is doubled to give 2, 16, 6, 4, 18. Summing the digits of those products
        // with the other digits gives 70, a multiple of ten. Ending the number in 0 gives 67,
        // which fails.
        assertTrue(screen.luhnTest("79927398713"));
        assertFalse(screen.luhnTest("79927398710"));
        assertTrue(screen.luhnTest("5555555555554444"));
        assertFalse(screen.luhnTest("5555555555554445"));
    }
}
