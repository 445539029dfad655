/*
 * Covers the screens shown after a card or ID scan fails: the card failure choice, the manual card
 * capture, the ID failure guide and the guided manual ID capture. Each test starts a screen and
 * clicks its buttons. In place of the camera screen, it feeds back a solid-colour photo through
 * TestHost.returnPhoto. It then checks the title texts, the result code and the failure data
 * stored in the IDCardDataManager singleton. The helpers read a TextView's text and the colour at
 * the centre of the guidance image, which is how the tests tell apart the image chosen for each
 * document and gender.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.returnPhoto;
import static com.lorverel.wrapper.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverel.wrapper.camera.CustomCameraCaptureActivity;
import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.card.fail.VFYCardFailActivity;
import com.lorverel.wrapper.card.fail.VFYCardSnapActivity;
import com.lorverel.wrapper.id.fail.VFYIDFailedActivity;
import com.lorverel.wrapper.id.fail.VFYIDFailedGuideActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 8 to 11: the screens after a failed card or ID scan, and the manual captures. */
@RunWith(RobolectricTestRunner.class)
public class FailedScanTest {

    /**
     * Reads the current text of a TextView on the screen. The cast fails if the id names another
     * view type.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Samples the middle pixel of the guidance image. This relies on img_id holding a
     * BitmapDrawable; any other drawable type makes the cast throw ClassCastException.
     */
    private static int shownColour(android.app.Activity screen) {
        Bitmap sample = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_id)).getDrawable()).getBitmap();
        return sample.getPixel(sample.getWidth() / 2, sample.getHeight() / 2);
    }

    @Test
    public void cardScanFailedStopsOrTriesAgain() throws Exception {
        loadSettings(new JSONObject());
        VFYCardFailActivity screen = start(VFYCardFailActivity.class, null);
        // Continue after a failed card scan gives up: result 1000002 with shouldtryagain false,
        // and a failure record marked cancelled.
        screen.findViewById(R.id.contbutton).performClick();
        assertEquals(1000002, shadowOf(screen).getResultCode());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("shouldtryagain", true));
        JSONObject failData = IDCardDataManager.getInstance().jsonCardFailData;
        assertTrue(failData.getBoolean("cancelled"));
        // The entry's edited field holds JSON as a string, so it is parsed a second time before
        // reading isSuccessful.
        JSONObject card = new JSONObject(failData.getJSONArray("resultList").getJSONObject(0).getString("edited"));
        assertFalse(card.getBoolean("isSuccessful"));

        screen = start(VFYCardFailActivity.class, null);
        // Retry uses the same result code but asks for another scan and leaves no failure data.
        // The null check also shows that retry clears the record that the previous Continue stored
        // in the shared singleton.
        screen.findViewById(R.id.btn_retry).performClick();
        assertEquals(1000002, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("shouldtryagain", false));
        assertNull(IDCardDataManager.getInstance().jsonCardFailData);
    }

    @Test
    public void manualCardCaptureTakesFrontThenBack() throws Exception {
        // With two sides set, the first photo only advances the screen to the back-of-card step.
        // The screen stays open until the second photo comes back.
        loadSettings(new JSONObject().put("sidesToCapture", "2"));
        VFYCardSnapActivity screen = start(VFYCardSnapActivity.class, null);
        screen.findViewById(R.id.continuebutton).performClick();
        // Continue opens the in-app camera for a result rather than finishing the screen.
        assertEquals(CustomCameraCaptureActivity.class.getName(),
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        returnPhoto(screen, Color.BLUE);
        assertEquals(app().getString(R.string.mb_cardFailed_back_of_card), text(screen, R.id.bodyTitle));
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.continuebutton).performClick();
        returnPhoto(screen, Color.GRAY);
        // After the back photo, the screen finishes with 1000003 and a record, not cancelled, that
        // holds both images.
        assertEquals(1000003, shadowOf(screen).getResultCode());
        JSONObject failData = IDCardDataManager.getInstance().jsonCardFailData;
        assertFalse(failData.getBoolean("cancelled"));
        JSONObject card = failData.getJSONArray("resultList").getJSONObject(0);
        // The images are checked only by length: a returned photo is stored as an encoded string
        // well over 100 characters, which an empty or short value would not reach.
        assertTrue(card.getString("documentFrontImage").length() > 100);
        assertTrue(card.getString("documentBackImage").length() > 100);

        // With one side set, the first photo already finishes the capture, and the back image is
        // stored as JSON null.
        loadSettings(new JSONObject().put("sidesToCapture", "1"));
        screen = start(VFYCardSnapActivity.class, null);
        screen.findViewById(R.id.continuebutton).performClick();
        returnPhoto(screen, Color.BLUE);
        assertEquals(1000003, shadowOf(screen).getResultCode());
        assertTrue(IDCardDataManager.getInstance().jsonCardFailData.getJSONArray("resultList").getJSONObject(0).isNull("documentBackImage"));
    }

    @Test
    public void idScanFailedGuideContinuesOrTriesAgain() throws Exception {
        loadSettings(new JSONObject());
        VFYIDFailedGuideActivity screen = start(VFYIDFailedGuideActivity.class, null);
        // Continue on the ID failure guide finishes with 1006. Retry finishes with 1000002 and
        // sets shouldtryagain to true.
        screen.findViewById(R.id.btn_continue).performClick();
        assertEquals(1006, shadowOf(screen).getResultCode());

        screen = start(VFYIDFailedGuideActivity.class, null);
        screen.findViewById(R.id.btn_retry).performClick();
        assertEquals(1000002, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("shouldtryagain", false));
    }

    @Test
    public void manualIdCaptureTakesPassportFrontOnly() throws Exception {
        loadSettings(new JSONObject());
        // Document, gender and country come in as intent extras, and start's third argument
        // supplies that intent.
        Intent intent = new Intent().putExtra("document", "passport").putExtra("gender", "female").putExtra("country", "PRT");
        VFYIDFailedActivity screen = start(VFYIDFailedActivity.class, null, intent);
        // A passport gets its own title and needs only the front, so one photo finishes the screen
        // with 1000005.
        assertEquals(app().getString(R.string.mb_identityFailed_userguidance_msg_6), text(screen, R.id.tv_id_title));
        screen.findViewById(R.id.btn_continue).performClick();
        returnPhoto(screen, Color.BLUE);
        assertEquals(1000005, shadowOf(screen).getResultCode());
        JSONObject id = IDCardDataManager.getInstance().jsonIDFailData.getJSONArray("resultList").getJSONObject(0);
        assertFalse(id.getBoolean("isSuccessful"));
        // The country and document extras are copied into extractedNation and
        // extractedDocumentType, and the hand-captured record is not marked successful.
        assertEquals("PRT", id.getString("extractedNation"));
        assertEquals("passport", id.getString("extractedDocumentType"));
        assertTrue(id.getString("documentFrontImage").length() > 100);
        assertTrue(id.isNull("documentBackImage"));
    }

    @Test
    public void manualIdCaptureGuidancePerDocumentGenderAndSide() throws Exception {
        loadSettings(new JSONObject());
        // Each combination of document and gender shows a different guidance image, told apart
        // here by the colour at its centre. An intent without a document extra is treated as an
        // ID.
        int passportFemale = shownColour(start(VFYIDFailedActivity.class, null, new Intent().putExtra("document", "passport").putExtra("gender", "female")));
        int passport = shownColour(start(VFYIDFailedActivity.class, null, new Intent().putExtra("document", "passport")));
        int idFemale = shownColour(start(VFYIDFailedActivity.class, null, new Intent().putExtra("gender", "female")));
        assertEquals(Color.rgb(142, 36, 170), passportFemale);
        assertEquals(Color.rgb(46, 125, 50), passport);
        assertEquals(Color.rgb(236, 64, 122), idFemale);

        // A license is captured on two sides. The title and first message name the front; after
        // one photo they switch to the turn-over guidance, and the second photo finishes with a
        // back image stored.
        VFYIDFailedActivity screen = start(VFYIDFailedActivity.class, null, new Intent().putExtra("document", "license"));
        assertEquals(Color.rgb(33, 150, 243), shownColour(screen));
        assertEquals(app().getString(R.string.mb_identityFailed_userguidance_msg_2), text(screen, R.id.tv_id_title));
        assertEquals(app().getString(R.string.mb_identityFailed_center_id), text(screen, R.id.tv_first_message));
        screen.findViewById(R.id.btn_continue).performClick();
        returnPhoto(screen, Color.BLUE);
        assertEquals(app().getString(R.string.mb_identityFailed_userguidance_msg_3), text(screen, R.id.tv_id_title));
        assertEquals(app().getString(R.string.mb_identityFailed_turn_over_id), text(screen, R.id.tv_first_message));
        screen.findViewById(R.id.btn_continue).performClick();
        returnPhoto(screen, Color.GRAY);
        assertEquals(1000005, shadowOf(screen).getResultCode());
        assertTrue(IDCardDataManager.getInstance().jsonIDFailData.getJSONArray("resultList").getJSONObject(0)
                .getString("documentBackImage").length() > 100);

        // With no document extra, the screen also asks for a second side, under its own title.
        screen = start(VFYIDFailedActivity.class, null, new Intent());
        screen.findViewById(R.id.btn_continue).performClick();
        returnPhoto(screen, Color.BLUE);
        assertEquals(app().getString(R.string.mb_identityFailed_userguidance_msg_9), text(screen, R.id.tv_id_title));
    }
}
