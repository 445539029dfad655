import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorverel.wrapper.R;
import com.lorverel.wrapper.camera.IDCardDataManager;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.config.VFYScanIDCardCallback;
import com.lorverel.wrapper.id.success.VFYIDReviewActivity;
import com.microblink.uisettings.BlinkCardUISettings;
import com.microblink.uisettings.BlinkIdUISettings;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A host app's part, run under Robolectric by `mvn -q -Pexample test`: load the settings, try to
 * start a scan, then hand an ID scan result to the review screen and press Done as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The verification API stand-in of the README, on this machine.
        VFYConfigSettings.apiBaseUrl = "http://127.0.0.1:8080/sandbox/";

        JSONArray input = new JSONArray(Files.readString(Path.of("example/settings.json")));
        VFYConfigSettings.getInstance().setSettings(host, input);
        VFYConfigSettings.getInstance().setLanguage(host);

        try {
            VFYConfigSettings.getInstance().openCamera(host, "scanWithIdentity", input, new VFYScanIDCardCallback() {
                public void scanWithCard(BlinkCardUISettings settings) { System.out.println("card scan settings"); }
                public void scanWithID(BlinkIdUISettings settings) { System.out.println("ID scan settings"); }
                public void scanWithCombine(BlinkIdUISettings settings) { System.out.println("ID and selfie scan settings"); }
                public void onError(String errorMessage) { System.out.println("openCamera error: " + errorMessage); }
            });
        } catch (IllegalStateException refused) {
            System.out.println("openCamera: " + refused.getMessage());
        }

        // What the scanning SDK would have returned, as the host passes it on.
        IDCardDataManager.getInstance().jsonArrayForIntent = new JSONArray(Files.readString(Path.of("example/id-result.json")));
        Activity review = Robolectric.buildActivity(VFYIDReviewActivity.class, new Intent(host, VFYIDReviewActivity.class)).setup().get();
        review.findViewById(R.id.btn_done).performClick();

        System.out.println("result code: " + shadowOf(review).getResultCode()
                + ", gender: " + shadowOf(review).getResultIntent().getStringExtra("gender"));
        System.out.println("jsonIDSuccessData: " + IDCardDataManager.getInstance().jsonIDSuccessData.toString(2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
