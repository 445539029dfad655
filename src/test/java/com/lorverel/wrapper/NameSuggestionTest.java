/*
 * Tests the name suggestion popup, which offers the configured account owner's name when the
 * scanned holder name differs from it. The popup helper returns the fragment tagged
 * name_suggestion only while its dialog is showing, and null otherwise. Tests can therefore assert
 * both when the popup opens and that it has closed. Picking the first suggestion, or keeping the
 * scan, decides which name reaches the stored card or ID result.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.CardReviewTest.NEXT_YEAR;
import static com.lorverel.wrapper.CardReviewTest.VALID;
import static com.lorverel.wrapper.TestHost.cardScan;
import static com.lorverel.wrapper.TestHost.idScan;
import static com.lorverel.wrapper.TestHost.idle;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.card.success.VFYCardReviewActivity;
import com.lorverel.wrapper.card.success.VFYCardSuccessActivity;
import com.lorverel.wrapper.id.success.VFYIDReviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the name suggestion popup on the screens that check the owner's name. */
@RunWith(RobolectricTestRunner.class)
public class NameSuggestionTest {

    private static VFYNameSuggestionPopup popup(AppCompatActivity screen) {
        // idle runs first, so work queued while the screen started, such as showing the popup, has
        // finished before the lookup.
        idle();
        VFYNameSuggestionPopup popup = (VFYNameSuggestionPopup) screen.getSupportFragmentManager().findFragmentByTag("name_suggestion");
        return popup != null && popup.getDialog() != null && popup.getDialog().isShowing() ? popup : null;
    }

    private static void pickSuggestion(VFYNameSuggestionPopup popup) {
        // Clicks the first entry of the suggestion list, then lets the resulting work run.
        ListView names = popup.getDialog().findViewById(R.id.suggestionList);
        names.performItemClick(null, 0, 0);
        idle();
    }

    private static JSONObject submittedCard() throws Exception {
        return IDCardDataManager.getInstance().jsonCardSuccessData.getJSONArray("resultList").getJSONObject(0);
    }

    @Test
    public void pickingTheSuggestionReplacesTheScannedName() throws Exception {
        // The scanned ANA SILVAA differs from the owner Ana Silva by one letter, which opens the
        // popup on the card success form.
        loadSettings(new JSONObject().put("accountOwner", "Ana Silva"));
        VFYCardSuccessActivity screen = start(VFYCardSuccessActivity.class, cardScan(VALID, "ANA SILVAA", "3", NEXT_YEAR));
        VFYNameSuggestionPopup popup = popup(screen);
        TextView scanned = popup.getDialog().findViewById(R.id.scannedNames);
        assertEquals("ANA SILVAA", scanned.getText().toString());
        pickSuggestion(popup);
        // Picking closes the popup and writes the suggestion into the holder name field. The field
        // text is trimmed, so surrounding spaces do not affect the comparison.
        assertNull(popup(screen));
        assertEquals("Ana Silva", ((EditText) screen.findViewById(R.id.cardHolderNameField)).getText().toString().trim());

        screen.findViewById(R.id.donebtn).performClick();
        assertEquals(1002, shadowOf(screen).getResultCode());
        assertEquals("Ana Silva", submittedCard().getString("editedCardHolderName"));
        // A submitted pick sets cardHolderNameEditedFlag, unlike the unedited scan in
        // CardReviewTest.
        assertTrue(submittedCard().getBoolean("cardHolderNameEditedFlag"));
    }

    @Test
    public void thePopupFromDoneSubmitsThePickAndKeepingGoesOnWithTheScan() throws Exception {
        loadSettings(new JSONObject().put("accountOwner", "Ana Silva"));
        VFYCardSuccessActivity form = start(VFYCardSuccessActivity.class, cardScan(VALID, "ANA SILVAA", "3", NEXT_YEAR));
        // Keeping the scanned name closes the popup. A later edit that still differs from the
        // owner makes Done show the popup again instead of finishing, and picking from it submits
        // the suggestion at once with 1002.
        popup(form).getDialog().findViewById(R.id.keepScannedName).performClick();
        ((EditText) form.findViewById(R.id.cardHolderNameField)).setText("Ana Silvas");
        form.findViewById(R.id.donebtn).performClick();
        assertFalse(form.isFinishing());
        pickSuggestion(popup(form));
        assertEquals(1002, shadowOf(form).getResultCode());
        assertEquals("Ana Silva", submittedCard().getString("editedCardHolderName"));

        // On the ID review, keeping the scanned name lets Done submit it as scanned, so the last
        // name stays Silvaa.
        VFYIDReviewActivity id = start(VFYIDReviewActivity.class, idScan("Ana Silvaa", "F", "1", "1", "1990"));
        popup(id).getDialog().findViewById(R.id.keepScannedName).performClick();
        id.findViewById(R.id.btn_done).performClick();
        assertEquals(1001, shadowOf(id).getResultCode());
        JSONObject submitted = IDCardDataManager.getInstance().jsonIDSuccessData.getJSONArray("resultList").getJSONObject(0);
        assertEquals("Silvaa", submitted.getString("editedLastName"));
    }

    @Test
    public void whenThePopupOpens() throws Exception {
        // The scan object is built once and reused for several screens, each started after a
        // different loadSettings.
        JSONObject differs = cardScan(VALID, "ANA SILVAA", "3", NEXT_YEAR);
        loadSettings(new JSONObject().put("accountOwner", "Ana Silva"));
        VFYCardReviewActivity review = start(VFYCardReviewActivity.class, differs);
        pickSuggestion(popup(review));
        review.findViewById(R.id.btn_done).performClick();
        assertEquals("Ana Silva", submittedCard().getString("editedCardHolderName"));
        assertTrue(submittedCard().getBoolean("cardHolderNameEditedFlag"));
        // A difference in case alone opens no popup: neither ana SILVA against Ana Silva nor MARY
        // ANN LEE against Mary Ann Lee.
        assertNull(popup(start(VFYCardReviewActivity.class, cardScan(VALID, "ana SILVA", "3", NEXT_YEAR))));

        loadSettings(new JSONObject().put("accountOwner", "Mary Ann Lee"));
        assertNull(popup(start(VFYCardReviewActivity.class, cardScan(VALID, "MARY ANN LEE", "3", NEXT_YEAR))));
        // No popup opens for a one-word owner name, or when allowNameSuggestion is false, even
        // though the scan differs.
        loadSettings(new JSONObject().put("accountOwner", "Ana"));
        assertNull(popup(start(VFYCardReviewActivity.class, differs)));
        loadSettings(new JSONObject().put("accountOwner", "Ana Silva").put("allowNameSuggestion", "false"));
        assertNull(popup(start(VFYCardReviewActivity.class, differs)));
    }
}
