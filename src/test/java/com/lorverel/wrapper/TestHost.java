/*
 * Acts as the host app for the tests. It loads settings in the two-element array form, builds ID
 * and card scan JSON, puts a scan into IDCardDataManager before Robolectric starts a screen, and
 * makes bitmaps, PNGs and photo files for camera results. startApi launches the verification
 * server in its own JVM once per test run and keeps its AUDIT lines in a queue, which
 * nextAuditEvent reads. loadSettings calls startApi first, so apiBaseUrl is set before any screen
 * sends a request.
 */
package com.lorverel.wrapper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.utils.VFYConstant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Does the host app's part for the tests: settings, scan results, photos and the API stand-in. */
final class TestHost {
    /**
     * Filled by a daemon thread with the server's "AUDIT id json" lines. It stays null until the
     * first startApi call, which also uses it to tell whether the server is already running.
     */
    private static BlockingQueue<String> auditEvents;
    /**
     * Cut from the server's startup banner, so it carries the real port the OS picked.
     */
    private static String apiBaseUrl;

    private TestHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** setSettings as a host calls it, after forgetting what earlier tests left behind. */
    static void loadSettings(JSONObject settings) throws Exception {
        startApi();
        // The flag is static and outlives a test, so it is cleared before every load.
        VFYConstant.isButtonsDrawableBackgroundSet = false;
        // Element 0 holds the licence key under "android" and element 1 holds the settings, the
        // same array shape openCamera takes.
        VFYConfigSettings.getInstance().setSettings(app(), new JSONArray().put(new JSONObject().put("android", "KEY")).put(settings));
    }

    static JSONObject idScan(String fullName, String sex, String day, String month, String year) throws Exception {
        // Dates are given as strings in day, month and year parts, and faceImage is an empty
        // string.
        return new JSONObject().put("fullName", fullName).put("sex", sex).put("documentNumber", "P1234567")
                .put("nationality", "PRT").put("address", "Rua 1, Lisboa").put("faceImage", "")
                .put("dateOfBirth", new JSONObject().put("day", day).put("month", month).put("year", year))
                .put("dateOfExpiry", new JSONObject().put("day", "1").put("month", "1").put("year", "2035"))
                .put("classInfo", new JSONObject().put("type", "7"))
                .put("mrzResult", new JSONObject().put("documentType", "3"));
    }

    static JSONObject cardScan(String number, String owner, String month, String year) throws Exception {
        // The card fields sit under slaveRecognizerResult, the shape a card recognizer's result
        // takes when it is wrapped in SuccessFrameGrabberRecognizer.
        return new JSONObject().put("slaveRecognizerResult", new JSONObject().put("cardNumber", number)
                .put("cvv", "123").put("owner", owner).put("firstSideFullDocumentImage", "")
                .put("expiryDate", new JSONObject().put("month", month).put("year", year)));
    }

    /** Puts the scan result where the host puts it and starts the screen. */
    static <T extends Activity> T start(Class<T> screen, JSONObject scan, Intent intent) {
        // The scan goes into the singleton before setup(), so the screen finds it while it is
        // being created. A null scan gives an empty array, never null.
        IDCardDataManager.getInstance().jsonArrayForIntent = scan == null ? new JSONArray() : new JSONArray().put(scan);
        // setup() takes the activity through create, start and resume, so its views are ready when
        // it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> screen, JSONObject scan) {
        return start(screen, scan, new Intent());
    }

    /** The text of a label as the user sees it: "" while it is not shown. */
    static String shown(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // Both INVISIBLE and GONE give "".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background work hands its result there. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds. If the condition never holds, it returns
        // without failing, so the caller must assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The one white pixel at (10, 10) keeps the picture from being a single flat colour.
        bitmap.setPixel(10, 10, Color.WHITE);
        return bitmap;
    }

    static String base64Png(int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT inserts line breaks, which the server's MIME decoder accepts.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** A photo file as the camera screen leaves it. */
    static String photoFile(int color) throws Exception {
        // System.nanoTime() in the name keeps the photos taken within one test from overwriting
        // each other.
        File file = new File(app().getFilesDir(), "photo_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers the screen's last camera request with a photo, as CustomCameraCaptureActivity does. */
    static void returnPhoto(Activity screen, int color) throws Exception {
        // This takes the request off the screen's queue. It is null if the screen started no
        // activity for a result.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(request);
        // The screen's onActivityResult receives RESULT_OK with the photo path under
        // IMAGE_LOCATION.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(VFYConstant.IMAGE_LOCATION, photoFile(color)));
    }

    /** Starts the verification API stand-in once, as the README runs it, and points the library at it. */
    static synchronized void startApi() throws Exception {
        if (auditEvents == null) {
            String java = System.getProperty("java.home") + "/bin/java";
            // The same Java as the tests runs the server's source file directly. Port "0" lets the
            // OS pick a free port, and the path is taken relative to the working directory.
            Process process = new ProcessBuilder(java, "stubs/verification-api/VerificationApiStub.java", "0")
                    .redirectErrorStream(true).start();
            // The hook stops the server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // readLine blocks until the server prints its banner, so the server is listening
            // before any test uses it.
            String banner = lines.readLine();
            BlockingQueue<String> events = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> lines.lines().filter(l -> l.startsWith("AUDIT ")).forEach(events::add));
            reader.setDaemon(true);
            reader.start();
            apiBaseUrl = banner.substring(banner.indexOf("http"));
            auditEvents = events;
        }
        // Set on every call, because the static field can be changed between tests.
        VFYConfigSettings.apiBaseUrl = apiBaseUrl;
        // Clearing the queue drops the audit lines of earlier tests.
        auditEvents.clear();
    }

    /** The next audit event of the request that reached the stand-in, as {"id": n, "event": {...}}. */
    static JSONObject nextAuditEvent(String requestId) throws Exception {
        // Up to 200 polls of 50 ms each. Idling the main looper first lets the screens' queued
        // work send its request.
        for (int i = 0; i < 200; i++) {
            idle();
            String line = auditEvents.poll(50, TimeUnit.MILLISECONDS);
            if (line != null) {
                // The limit of 3 keeps the spaces inside the JSON: "AUDIT 7 {...}" splits into
                // "AUDIT", "7" and the event.
                String[] parts = line.split(" ", 3);
                JSONObject event = new JSONObject(parts[2]);
                // Events of other requests are taken off the queue and are not put back.
                if (requestId.equals(event.optString("requestId"))) {
                    return new JSONObject().put("id", Long.parseLong(parts[1])).put("event", event);
                }
            }
        }
        throw new AssertionError("no audit event of request " + requestId + " reached the stand-in");
    }
}
