/*
 * Drives real screens under Robolectric and reads what they posted through
 * TestHost.nextAuditEvent, keyed by the requestId loaded into the settings. One test checks the
 * full ID_EXTRACTION event of a submitted review. The other checks the FAILURE events from the
 * retry buttons: the id answered for one event becomes the next event's previousEventId, and a
 * retry made offline posts nothing.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static com.lorverel.wrapper.TestHost.await;
import static com.lorverel.wrapper.TestHost.idScan;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.nextAuditEvent;
import static com.lorverel.wrapper.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorverel.wrapper.card.fail.VFYCardFailActivity;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.id.fail.VFYIDFailedGuideActivity;
import com.lorverel.wrapper.id.success.VFYIDReviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the audit trail that each outcome posts to the verification API. */
@RunWith(RobolectricTestRunner.class)
public class AuditTest {

    @Test
    public void submittedIdReviewPostsItsFields() throws Exception {
        // Each test uses its own requestId, so its events are read apart from any other test's.
        loadSettings(new JSONObject().put("requestId", "audit-id"));
        JSONObject scan = idScan("Ana Silva", "F", "7", "3", "1990").put("firstName", "Ana").put("lastName", "Silva");
        start(VFYIDReviewActivity.class, scan).findViewById(R.id.btn_done).performClick();
        JSONObject event = nextAuditEvent("audit-id").getJSONObject("event");
        assertEquals("ID_EXTRACTION", event.getString("eventType"));
        assertEquals("SUCCESS", event.getString("apicase"));
        assertEquals("P1234567", event.getString("extractionId"));
        assertEquals("Passport", event.getString("selectedDocument"));
        JSONArray fields = event.getJSONArray("fields");
        // Nine records, in the order buildEvent adds them: first name at index 0 and date of birth
        // at index 2.
        assertEquals(9, fields.length());
        JSONObject firstName = fields.getJSONObject(0);
        assertEquals("First name", firstName.getString("label"));
        assertEquals("Ana", firstName.getString("extractedValue"));
        // The first name was submitted as scanned, so it is not flagged as edited.
        assertFalse(firstName.getBoolean("edited"));
        assertEquals(100, fields.getJSONObject(2).getInt("score"));
    }

    @Test
    public void tryAgainChainsEventsAndNothingIsPostedOffline() throws Exception {
        loadSettings(new JSONObject().put("requestId", "audit-retry"));
        start(VFYCardFailActivity.class, null).findViewById(R.id.btn_retry).performClick();
        JSONObject retry = nextAuditEvent("audit-retry");
        assertEquals("CARD_EXTRACTION", retry.getJSONObject("event").getString("eventType"));
        assertEquals("FAILURE", retry.getJSONObject("event").getString("apicase"));
        // The first event of a chain carries 0 as its previousEventId.
        assertEquals(0, retry.getJSONObject("event").getLong("previousEventId"));
        long retryId = retry.getLong("id");
        // The id is stored in onPostExecute, after the post returns, so the test waits for it
        // instead of reading it at once.
        await(() -> VFYConfigSettings.previousEventId == retryId);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network VFYConnection.isConnected returns false for the ID guide's retry
        // below. The network is restored right after that retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(VFYIDFailedGuideActivity.class, null).findViewById(R.id.btn_retry).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        start(VFYCardFailActivity.class, null).findViewById(R.id.btn_retry).performClick();
        // This must be the second card retry's event. Had the offline ID retry been posted, its
        // ID_EXTRACTION event would come first and fail the eventType check.
        JSONObject next = nextAuditEvent("audit-retry").getJSONObject("event");
        assertEquals("CARD_EXTRACTION", next.getString("eventType"));
        assertEquals(retryId, next.getLong("previousEventId"));
    }
}
