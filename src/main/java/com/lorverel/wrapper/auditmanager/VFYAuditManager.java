/*
 * Sends audit events to the verification API's Audit endpoint through an AsyncTask. onPreExecute
 * builds the JSON from static VFYConfigSettings fields, doInBackground posts it with Apache
 * HttpClient, and onPostExecute may store the returned id as previousEventId so the next event
 * links to it. The event reads shared static state when execute is called, so callers must set
 * type, apicase and the per-field values first. If building or posting fails, the error is logged
 * and previousEventId keeps its old value.
 */
package com.lorverel.wrapper.auditmanager;

import android.os.AsyncTask;
import android.util.Log;

import com.lorverel.wrapper.config.VFYConfigSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the audit trail: one event per outcome, built from the VFYConfigSettings fields that the
 * screens set just before they post it.
 */
public class VFYAuditManager {

    /**
     * Private because every member is static and nothing needs an instance.
     */
    private VFYAuditManager() {

    }

    /**
     * Called instead of a post when the device has no connection; the event is dropped.
     */
    public static void showInterNetError() {
        Log.e("VFYAuditManager", "No internet connection, the audit event was not posted");
    }

    /**
     * Posts one event to the verification API's Audit endpoint, which answers the event's id.
     * When getPreviousEventId is set, that id becomes the previousEventId of the next event.
     */
    public static class PostResponse extends AsyncTask<Void, Void, String> {
        /**
         * Stays null when buildEvent throws, and doInBackground then skips the post.
         */
        private String event;

        @Override
        protected void onPreExecute() {
            try {
                // Built in onPreExecute, on the thread that calls execute, so the event holds the
                // static fields as they are at that moment. Screen code that changes them
                // afterwards does not alter this event.
                event = buildEvent().toString();
            } catch (JSONException e) {
                Log.e("VFYAuditManager", "Audit event not built: " + e.getMessage());
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (event == null) {
                return null;
            }
            try {
                // apiBaseUrl is joined with no separator, so it needs a trailing slash for the
                // path to end in /Audit.
                HttpPost httppost = new HttpPost(VFYConfigSettings.apiBaseUrl + "Audit");
                StringEntity entity = new StringEntity(event, "UTF-8");
                entity.setContentType("application/json");
                httppost.setEntity(entity);
                HttpResponse response = new DefaultHttpClient().execute(httppost);
                // The whole response body is returned as text, whatever the HTTP status, and
                // onPostExecute reads it as the new event's numeric id.
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                Log.e("VFYAuditManager", "Audit event not posted: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String eventId) {
            // Events are chained only when getPreviousEventId is on. The answer is trimmed, so a
            // body such as "42" followed by a newline parses to 42.
            if (eventId != null && VFYConfigSettings.getPreviousEventId) {
                try {
                    VFYConfigSettings.previousEventId = Long.parseLong(eventId.trim());
                } catch (NumberFormatException e) {
                    Log.e("VFYAuditManager", "Unexpected audit answer: " + eventId);
                }
            }
        }

        /**
         * Writes eventType back into VFYConfigSettings as a side effect. type is matched ignoring
         * case: "Card" gives CARD_EXTRACTION, "SELFIE" gives SELFIE_MATCH, and anything else, null
         * included, gives ID_EXTRACTION.
         */
        private static JSONObject buildEvent() throws JSONException {
            String type = VFYConfigSettings.type == null ? "" : VFYConfigSettings.type;
            if (type.equalsIgnoreCase("card")) {
                VFYConfigSettings.eventType = VFYConfigSettings.CARD_EXTRACTION;
            } else if (type.equalsIgnoreCase("selfie")) {
                VFYConfigSettings.eventType = VFYConfigSettings.SELFIE_MATCH;
            } else {
                VFYConfigSettings.eventType = VFYConfigSettings.ID_EXTRACTION;
            }
            JSONObject event = new JSONObject();
            event.put("eventType", VFYConfigSettings.eventType);
            event.put("type", type);
            event.put("apicase", VFYConfigSettings.apicase);
            event.put("extractionId", VFYConfigSettings.extractionId);
            event.put("extractionStatus", VFYConfigSettings.extractionStatus);
            event.put("selectedDocument", VFYConfigSettings.selectedDocument);
            event.put("deviceModel", VFYConfigSettings.deviceModel);
            event.put("deviceOsVersion", VFYConfigSettings.deviceOsVersion);
            event.put("deviceType", VFYConfigSettings.deviceType);
            event.put("requestId", VFYConfigSettings.requestId);
            event.put("eventDuration", VFYConfigSettings.eventDuration);
            event.put("isRetry", VFYConfigSettings.isRetry);
            event.put("previousEventId", VFYConfigSettings.previousEventId);

            // Only a submitted card or ID review carries its field records.
            if (VFYConfigSettings.apicaseSuccess.equals(VFYConfigSettings.apicase)) {
                JSONArray fields = new JSONArray();
                // A card event gets three records: number, expiry and holder name. An ID event
                // gets nine, in the fixed order below, with first name at index 0 and date of
                // birth at 2. The expiry record uses the same fields in both branches.
                if (VFYConfigSettings.eventType.equals(VFYConfigSettings.CARD_EXTRACTION)) {
                    fields.put(field(VFYConfigSettings.cardNumber, VFYConfigSettings.extractedCardNumber, VFYConfigSettings.cardNumberEditedFlag, VFYConfigSettings.cardNumberScore));
                    fields.put(field(VFYConfigSettings.dateOfExpire, VFYConfigSettings.extractedDateOfExpire, VFYConfigSettings.dateOfExpireEditedFlag, VFYConfigSettings.dateOfExpireScore));
                    fields.put(field(VFYConfigSettings.cardHolderName, VFYConfigSettings.extractedCardHolderName, VFYConfigSettings.cardHolderNameEditedFlag, VFYConfigSettings.cardHolderNameScore));
                    event.put("fields", fields);
                } else if (VFYConfigSettings.eventType.equals(VFYConfigSettings.ID_EXTRACTION)) {
                    fields.put(field(VFYConfigSettings.firstName, VFYConfigSettings.extractedFirstName, VFYConfigSettings.firstNameEditedFlag, VFYConfigSettings.firstNameScore));
                    fields.put(field(VFYConfigSettings.lastName, VFYConfigSettings.extractedLastName, VFYConfigSettings.lastNameEditedFlag, VFYConfigSettings.LastNameScore));
                    fields.put(field(VFYConfigSettings.dateOfBirth, VFYConfigSettings.extractedDateOfBirth, VFYConfigSettings.dateOfBirthEditedFlag, VFYConfigSettings.dateOfBirthScore));
                    fields.put(field(VFYConfigSettings.nation, VFYConfigSettings.extractedNation, VFYConfigSettings.nationEditedFlag, VFYConfigSettings.nationScore));
                    fields.put(field(VFYConfigSettings.documentNumber, VFYConfigSettings.extractedIdDocumentNumber, VFYConfigSettings.idDocumentNumberEditedFlag, VFYConfigSettings.documentNumberScore));
                    fields.put(field(VFYConfigSettings.address, VFYConfigSettings.extractedAddress, VFYConfigSettings.addressEditedFlag, VFYConfigSettings.addressScore));
                    fields.put(field(VFYConfigSettings.gender, VFYConfigSettings.extractedGender, VFYConfigSettings.genderEditedFlag, VFYConfigSettings.genderScore));
                    fields.put(field(VFYConfigSettings.dateOfExpire, VFYConfigSettings.extractedDateOfExpire, VFYConfigSettings.dateOfExpireEditedFlag, VFYConfigSettings.dateOfExpireScore));
                    fields.put(field(VFYConfigSettings.documentType, VFYConfigSettings.extractedDocumentType, VFYConfigSettings.documentTypeEditedFlag, VFYConfigSettings.documentTypeScore));
                    event.put("fields", fields);
                }
            }
            return event;
        }

        /**
         * One record per form field: its label, the scanned value, whether the user changed it,
         * and its score as given.
         */
        private static JSONObject field(String label, String extractedValue, boolean edited, int score) throws JSONException {
            JSONObject field = new JSONObject();
            field.put("label", label);
            field.put("extractedValue", extractedValue);
            field.put("edited", edited);
            field.put("score", score);
            return field;
        }
    }
}
