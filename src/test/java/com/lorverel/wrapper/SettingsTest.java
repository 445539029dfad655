/*
 * Checks that one settings JSON passed to setSettings lands in the static fields of
 * VFYConfigSettings and then on the card-fail screen, and it also checks colour parsing, language
 * codes and the early exits of openCamera. Each test first calls TestHost.loadSettings, which
 * resets a static button flag, points the library at the local verification server and runs
 * setSettings. Fields such as getPreviousEventId are static, so they carry over between tests
 * unless a load resets them.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static com.lorverel.wrapper.TestHost.loadSettings;
import static com.lorverel.wrapper.TestHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverel.wrapper.card.fail.VFYCardFailActivity;
import com.lorverel.wrapper.config.VFYConfigSettings;
import com.lorverel.wrapper.config.VFYScanIDCardCallback;
import com.lorverel.wrapper.utils.VFYUtils;
import com.microblink.uisettings.BlinkCardUISettings;
import com.microblink.uisettings.BlinkIdUISettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 3: load settings, set the language, start a scan; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void loadedSettingsReachTheScreens() throws Exception {
        // Only accountOwnerFirstName and accountOwnerLastName are given, with no accountOwner, so
        // the owner name has to be built from the two parts.
        loadSettings(new JSONObject().put("accountOwnerFirstName", "Ana").put("accountOwnerLastName", "Silva")
                .put("minimumAgeLimit", "21").put("sidesToCapture", "1").put("titleText", "My Bank")
                .put("headerBackgroundColor", "#112233").put("buttonBackgroundColor", "#00FF00")
                .put("buttonBorderColor", "#FF0000").put("buttonTextColor", "#0000FF").put("requestId", "r-1"));
        // The first and last names are joined with one space: "Ana" + "Silva" gives "Ana Silva".
        assertEquals("Ana Silva", VFYConfigSettings.ownerName);
        // The age arrives as the string "21" and is read into an int, while sidesToCapture stays a
        // string.
        assertEquals(21, VFYConfigSettings.minimumAgeLimit);
        assertEquals("1", VFYConfigSettings.sidesToCapture);
        assertEquals("r-1", VFYConfigSettings.requestId);

        VFYCardFailActivity screen = start(VFYCardFailActivity.class, null);
        View header = screen.findViewById(R.id.header_nine);
        // "#112233" has no alpha digits, so it parses as opaque 0xFF112233.
        assertEquals(0xFF112233, ((ColorDrawable) header.getBackground()).getColor());
        TextView title = screen.findViewById(R.id.back_title_first);
        assertEquals("My Bank", title.getText().toString());
        // When titleText is set, the header image is hidden and the title text is shown instead;
        // the next test checks the opposite case.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.headerimg).getVisibility());
        Button button = screen.findViewById(R.id.contbutton);
        // "#0000FF" parses to Color.BLUE, and the button's text colour takes it directly.
        assertEquals(Color.BLUE, button.getCurrentTextColor());
        // The button background is a LayerDrawable, and its layer with id button_drawable is the
        // GradientDrawable filled with buttonBackgroundColor: "#00FF00" gives Color.GREEN.
        GradientDrawable shape = (GradientDrawable) ((LayerDrawable) button.getBackground()).findDrawableByLayerId(R.id.button_drawable);
        assertEquals(Color.GREEN, shape.getColor().getDefaultColor());
    }

    @Test
    public void withoutTitleTextTheHeaderShowsTheTitleImage() throws Exception {
        // An empty settings object has no titleText, yet setSettings still fills
        // headerTitleBitmapImage, so the header can fall back to that image.
        loadSettings(new JSONObject());
        assertNotNull(VFYConfigSettings.headerTitleBitmapImage);
        VFYCardFailActivity screen = start(VFYCardFailActivity.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.headerimg).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.back_title_first).getVisibility());
    }

    @Test
    public void settingsPrecedenceAndDefaults() throws Exception {
        // accountOwner wins over accountOwnerFirstName. cardOwner "Blank" becomes "".
        // allowNameSuggestion "yes" is not a true value.
        loadSettings(new JSONObject().put("accountOwner", "Maria Lopes").put("accountOwnerFirstName", "Ana")
                .put("cardOwner", "Blank").put("allowNameSuggestion", "yes"));
        assertEquals("Maria Lopes", VFYConfigSettings.ownerName);
        assertEquals("", VFYConfigSettings.cardNamePassed);
        assertFalse(VFYConfigSettings.allowNameSuggestion);
        // Every key left out takes its default: age 18, two sides, body colour #f5f5f5, and the
        // footer reuses the body colour.
        assertEquals(18, VFYConfigSettings.minimumAgeLimit);
        assertEquals("2", VFYConfigSettings.sidesToCapture);
        assertEquals(Color.parseColor("#f5f5f5"), VFYConfigSettings.bodyBackgroundColor);
        assertEquals(VFYConfigSettings.bodyBackgroundColor, VFYConfigSettings.footerBackgroundColor);

        loadSettings(new JSONObject().put("accountOwner", "blank").put("allowNameSuggestion", "TRUE"));
        // The blank rule covers cardOwner only, so an accountOwner of "blank" stays as it is.
        // allowNameSuggestion also accepts "TRUE" in capitals.
        assertEquals("blank", VFYConfigSettings.ownerName);
        assertTrue(VFYConfigSettings.allowNameSuggestion);

        // A minimum age that is not a number falls back to 18, and the later fields are still read.
        VFYConfigSettings.getPreviousEventId = true;
        loadSettings(new JSONObject().put("accountOwner", "Rui Costa").put("minimumAgeLimit", "twenty").put("sidesToCapture", "1"));
        assertEquals("Rui Costa", VFYConfigSettings.ownerName);
        assertEquals(18, VFYConfigSettings.minimumAgeLimit);
        assertEquals("1", VFYConfigSettings.sidesToCapture);
        // setSettings sets getPreviousEventId back to false, so the value true written before this
        // load does not survive it.
        assertFalse(VFYConfigSettings.getPreviousEventId);
    }

    @Test
    public void coloursFallBackToTheirDefaults() throws Exception {
        JSONObject input = new JSONObject().put("good", "#80112233").put("bad", "not-a-colour").put("blank", " ");
        // An eight-digit colour keeps its alpha byte, so "#80112233" gives 0x80112233.
        assertEquals(0x80112233, VFYUtils.convertTextToColorInt(input, "good", "#000000"));
        // A value that does not parse, a blank value and an absent key all fall back to the
        // default colour, here "#FF0000", which is Color.RED.
        assertEquals(Color.RED, VFYUtils.convertTextToColorInt(input, "bad", "#FF0000"));
        assertEquals(Color.RED, VFYUtils.convertTextToColorInt(input, "blank", "#FF0000"));
        assertEquals(Color.RED, VFYUtils.convertTextToColorInt(input, "missing", "#FF0000"));
        try {
            // The default is parsed without a guard, so an invalid default throws
            // IllegalArgumentException to the caller instead of being replaced.
            VFYUtils.convertTextToColorInt(input, "missing", "red-ish");
            fail("an invalid default colour reaches the caller");
        } catch (IllegalArgumentException expected) {
        }
        // getColorFromRes returns a lower-case #aarrggbb string, so the resource white comes back
        // as "#ffffffff".
        assertEquals("#ffffffff", VFYUtils.getColorFromRes(app(), R.color.white));
    }

    @Test
    public void setLanguageAppliesTheChosenLanguage() throws Exception {
        loadSettings(new JSONObject().put("language", "FR"));
        VFYConfigSettings.getInstance().setLanguage(app());
        // The upper-case setting "FR" is applied to the app's resources as the lower-case locale
        // language "fr".
        assertEquals("fr", app().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void languageCodesAndDocumentClasses() {
        // A known code is returned in lower case ("TW" gives "tw"), and an unknown one falls back
        // to "en".
        assertEquals("tw", VFYUtils.getLocalizationLanguage("TW"));
        assertEquals("en", VFYUtils.getLocalizationLanguage("xx"));
        assertEquals("Unknown", VFYUtils.checkClassInfoCase("1"));
        assertEquals("Driver's License", VFYUtils.checkClassInfoCase("3"));
        assertEquals("WeaponPermit", VFYUtils.checkClassInfoCase("36"));
        // The class code is matched as exact text: "07" gives "" even though "1" and "3" have
        // names.
        assertEquals("", VFYUtils.checkClassInfoCase("07"));
    }

    @Test
    public void openCameraRefusesTheLicenceAndReportsMissingKeys() throws Exception {
        List<String> calls = new ArrayList<>();
        // The callback records which method ran, and onError records its message, so the list
        // shows every path openCamera took.
        VFYScanIDCardCallback callback = new VFYScanIDCardCallback() {
            public void scanWithCard(BlinkCardUISettings settings) { calls.add("card"); }
            public void scanWithID(BlinkIdUISettings settings) { calls.add("id"); }
            public void scanWithCombine(BlinkIdUISettings settings) { calls.add("combine"); }
            public void onError(String errorMessage) { calls.add(errorMessage); }
        };
        JSONObject settings = new JSONObject();
        try {
            // The key in the first array element goes to MicroblinkSDK.setLicenseKey, which throws
            // IllegalStateException in this test build. openCamera lets the exception through
            // before any callback runs, as the empty list below confirms.
            VFYConfigSettings.getInstance().openCamera(app(), "scanWithCard",
                    new JSONArray().put(new JSONObject().put("android", "KEY").put("licensee", "Bank")).put(settings), callback);
            fail("the licence check let a key pass");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("Licence key refused"));
        }
        assertEquals(List.of(), calls);

        // The first element has no "android" key. openCamera does not throw here: it reports one
        // onError message that starts with "JSON error: " and names the key.
        VFYConfigSettings.getInstance().openCamera(app(), "scanWithIdentity",
                new JSONArray().put(new JSONObject()).put(settings), callback);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("JSON error: "));
        assertTrue(calls.get(0).contains("android"));

        long start = VFYConfigSettings.eventStartTime;
        // An empty array with no callback leaves eventStartTime as it was and throws nothing.
        VFYConfigSettings.getInstance().openCamera(app(), "scanWithCard", new JSONArray(), null);
        assertEquals(start, VFYConfigSettings.eventStartTime);
    }
}
