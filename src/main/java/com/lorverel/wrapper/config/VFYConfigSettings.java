/*
 * Keeps process-wide static state for an ID and card scanning wrapper around the Microblink SDK,
 * including styling, owner names, extracted fields, scores and timing. setSettings reads the
 * second element of a JSON array into these static fields and resets the retry state. openCamera
 * reads the first element to license the SDK, builds a recognizer bundle for the requested action
 * and passes the matching UI settings to the callback. setLanguage reads languageSelection, which
 * setSettings fills, so a passed language only takes effect when setSettings runs first. All state
 * is static and shared by every caller; the singleton instance holds no fields of its own.
 */
package com.lorverel.wrapper.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.microblink.MicroblinkSDK;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkcard.BlinkCardRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.intent.IntentDataTransferMode;
import com.microblink.locale.LanguageUtils;
import com.microblink.uisettings.BlinkCardUISettings;
import com.microblink.uisettings.BlinkIdUISettings;
import com.lorverel.wrapper.R;
import com.lorverel.wrapper.models.VFYCardModel;
import com.lorverel.wrapper.models.VFYIDModel;
import com.lorverel.wrapper.utils.VFYUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VFYConfigSettings {
    /**
     * Action names matched by the switch in openCamera. Any other action string falls to its
     * default branch and is reported through onError.
     */
    private static final String SCAN_WITH_IDENTITY = "scanWithIdentity";
    private static final String SCAN_WITH_COMBINED = "scanWithIdSelfieCombine";
    private static final String SCAN_WITH_CARD = "scanWithCard";
    public static final int CAPTURE_FRONT = 1, CAPTURE_BACK = 2;
    /**
     * Colors are filled by setSettings from the input or from resource and hex defaults.
     * minimumAgeLimit falls back to 18 there.
     */
    public static int headerBackgroundColor, headerTextColor, bodyBackgroundColor, footerBackgroundColor, bodyTextColor,
            bodyTitleColor, minimumAgeLimit, buttonBackgroundColor, buttonTextColor, buttonBorderColor;

    /**
     * setSettings fills ownerName and cardNamePassed. Either one is set to the empty string when
     * the caller passes the literal "Blank".
     */
    public static String extractionStatus, ownerName, cardNamePassed, headerTitleText, selfieimg,fimg;

    public static String deviceModel;

    public static String deviceOsVersion;

    public static String selectedDocument = "document", deviceType;
    public static String languageSelection = "";
    /**
     * Holds the raw input text, not a number, and is set back to "2" by every setSettings call
     * that lacks the key.
     */
    public static String sidesToCapture = "2";
    public static String type, apicase;
    public static String scanType = "", extractionId = "", requestId, reviewPage;
    /**
     * Base URL of the verification API; matchFace posts to SelfieCompare and the audit to Audit
     * under it.
     */
    public static String apiBaseUrl = "https://selfie-api.example/sandbox/";
    /**
     * eventType starts empty. The other names in this declaration hold fixed labels for the kinds
     * of events and the two outcomes.
     */
    public static String eventType = "", ID_EXTRACTION = "ID_EXTRACTION", CARD_EXTRACTION = "CARD_EXTRACTION",
            SELFIE_MATCH = "SELFIE_MATCH", FIELD_MATCH = "FIELD_MATCH";
    public static String apicaseSuccess = "SUCCESS", apicaseFailed = "FAILURE";
    /**
     * For each card field there is a group of an edited flag, the value as extracted, a score and
     * the current value. Until assigned, these statics keep the Java defaults of false, null and
     * 0.
     */
    public static boolean cardNumberEditedFlag = false, dateOfExpireEditedFlag, cardHolderNameEditedFlag;
    public static String extractedCardNumber, extractedDateOfExpire, extractedCardHolderName;
    public static int cardNumberScore, dateOfExpireScore, cardHolderNameScore;
    public static String cardNumber, dateOfExpire, cardHolderName;
    /**
     * Same four-way grouping as the card fields, repeated for each identity document field.
     */
    public static boolean firstNameEditedFlag, lastNameEditedFlag, dateOfBirthEditedFlag,
            nationEditedFlag, idDocumentNumberEditedFlag, addressEditedFlag,
            documentTypeEditedFlag, genderEditedFlag;
    public static String extractedFirstName, extractedLastName, extractedDateOfBirth, extractedNation, extractedIdDocumentNumber, extractedAddress, extractedDocumentType, extractedGender;
    public static int firstNameScore, LastNameScore, dateOfBirthScore, nationScore, documentNumberScore, addressScore, documentTypeScore, genderScore;
    public static String firstName, lastName, dateOfBirth, nation, documentNumber, address, documentType, gender;
    /**
     * Start times are epoch milliseconds from System.currentTimeMillis, both stamped when
     * openCamera begins. The durations are doubles and stay 0 until assigned.
     */
    public static long eventStartTime = 0, eventEndTime = 0;
    public static double eventDuration = 0.0;
    public static long extractionStartTime = 0, extractionEndTime = 0;
    public static double extractionDuration = 0.0;

    /**
     * Retry bookkeeping. setSettings puts all three back to 0, false and false at the end of a run
     * with no exception.
     */
    public static long previousEventId = 0L;
    public static boolean isRetry = false;

    public static boolean getPreviousEventId = false;

    public static Bitmap headerTitleBitmapImage;

    /**
     * Created once when the class loads and shared by everything that reads these fields.
     */
    public static VFYIDModel idCallbackData = new VFYIDModel();
    public static VFYCardModel resultModelCard = new VFYCardModel();

    private static VFYConfigSettings instance;

    /**
     * A microblink "RecognizerBundle" object which contains all microblink
     * configuration settings.
     */
    public static RecognizerBundle mRecognizerBundle;

    public static Bitmap fbitmap, bbitmap;
    public static Boolean allowNameSuggestion;

    /**
     * Defaults to true and is replaced on each setSettings call, where an absent key also gives
     * true.
     */
    public static Boolean shouldWrapperHandleCardScanFailed = true;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private VFYConfigSettings() {
    }

    /**
     * The method is synchronized, so two threads racing on the first call cannot create two
     * instances. Every later call returns the same object.
     */
    public static synchronized VFYConfigSettings getInstance() {
        if (instance == null) {
            instance = new VFYConfigSettings();

        }
        return instance;
    }

    /**
     * Uses languageSelection when it is not empty, otherwise the device default language code.
     * Either way the code passes through VFYUtils.getLocalizationLanguage before being handed to
     * Microblink with an empty country. For example, with no selection on a device whose default
     * locale is French, "fr" is looked up.
     */
    public void setLanguage(Context context) {
        String lang = "";
        if (!languageSelection.equals("")) {
            lang = VFYUtils.getLocalizationLanguage(languageSelection);
        } else {
            lang = Locale.getDefault().getLanguage();
            lang = VFYUtils.getLocalizationLanguage(lang);

        }
        LanguageUtils.setLanguageAndCountry(lang, "", context);
    }

    /**
     * Reads index 1 of inputArray, while openCamera reads index 0. The method is synchronized on
     * the singleton, so concurrent calls cannot interleave their writes. Any exception, such as a
     * missing index or a value of the wrong type, is caught and logged. In that case the fields
     * assigned so far keep their new values and all later steps are skipped, including the retry
     * reset.
     */
    public synchronized void setSettings(Context context, JSONArray inputArray) {
        try {
            JSONObject input = inputArray.getJSONObject(1);
            String accountOwnerFirstName = "";
            String accountOwnerLastName = "";

            if (input.has("accountOwnerFirstName")) {
                accountOwnerFirstName = input.getString("accountOwnerFirstName");
            }
            if (input.has("accountOwnerLastName")) {
                accountOwnerLastName = input.getString("accountOwnerLastName");
            }
            // With no accountOwner, the first and last names are joined with a space. First "Ana"
            // and no last name gives "Ana " with a trailing space. With neither name the result is
            // " ", which does not equal "Blank" and so is kept.
            ownerName = input.has("accountOwner") ? input.getString("accountOwner") : accountOwnerFirstName + " " + accountOwnerLastName;
            if (ownerName.equals("Blank")){
                ownerName = "";
            }
            // True when the key is absent. Otherwise Boolean.parseBoolean on the text gives true
            // only for "true" in any letter case, so "yes" or "1" gives false.
            allowNameSuggestion = !input.has("allowNameSuggestion") || Boolean.parseBoolean(input.getString("allowNameSuggestion"));
            String cardOwnerFirstName = "";
            String cardOwnerLastName = "";
            if (input.has("cardOwnerFirstName")) {
                cardOwnerFirstName = input.getString("cardOwnerFirstName");
            }
            if (input.has("cardOwnerLastName")) {
                cardOwnerLastName = input.getString("cardOwnerLastName");
            }
            // Built the same way as ownerName, from cardOwner or from the joined card owner first
            // and last names.
            cardNamePassed = input.has("cardOwner") ? input.getString("cardOwner") : cardOwnerFirstName + " " + cardOwnerLastName;
            if (cardNamePassed.equals("Blank")){
                cardNamePassed = "";
            }
            // A number or numeric text; "18.5" gives 18. When the key is absent or the value is
            // not a number, the limit is 18.
            minimumAgeLimit = input.optInt("minimumAgeLimit", 18);
            // Same rule as allowNameSuggestion: absent means true, and only the text "true" in any
            // case means true.
            shouldWrapperHandleCardScanFailed = !input.has("shouldWrapperHandleCardScanFailed") || Boolean.parseBoolean(input.getString("shouldWrapperHandleCardScanFailed"));
            sidesToCapture = input.has("sidesToCapture") ? input.getString("sidesToCapture") : "2";

            // Each color reads its key from input and falls back to the given default. Here the
            // default comes from a color resource, while bodyBackgroundColor below passes a hex
            // string default instead.
            headerBackgroundColor = VFYUtils.convertTextToColorInt(input, "headerBackgroundColor",
                    VFYUtils.getColorFromRes(context, R.color.white));
            headerTextColor = VFYUtils.convertTextToColorInt(input, "headerTextColor",
                    VFYUtils.getColorFromRes(context, R.color.white));

            // headerTitleText is empty when titleText is absent, and that decides whether a
            // default title image is supplied.
            headerTitleText = input.has("titleText") ? input.getString("titleText") : "";
            String titleImage = input.has("titleImage") ? input.getString("titleImage") : "";
            String defTitleImage = "";
            // The built-in default image text is passed only when no title text was given. When a
            // title text is present, the default is empty, so only a titleImage from the input can
            // produce a header bitmap.
            if(headerTitleText.isEmpty()){
                defTitleImage = "iVBORw0KGgoAAAANSUhEUgAAAZAAAACHCAMAAAAPxf9pAAAC/VBMVEUAAADS0tNUe7jw8P2AmslQdrh4k8Z4kci0w95xjcPp//9RdLRHbbLQ5fdDaa7Q3ulAa7I3Yq3I2+s8Za6nu9pDa7G80eXQ3eoppd6gutszXqo5Y61Ib7M7ruFIb7Ouv9w3YatVermTqtGUqs2Zs9ssp99FteW6x95Ea7F1k8aQp9DR3us1YKsopd49Zq4+Zq8wqN9KcbRCa7FUeLhPdLZWerlfgb1jhL6Bm8mDnsw2YKxGbrJMcrVXe7pxj8R2lMV6lseNpc6luNe6y+SKo80/Z68zquBOc7U2q+BOdLVSd7c9aa5SeLhIcbaWrNJ2xemnudebr9SUze4sp982Yaw6ZK1AaLA8Zq87Za5HbrNBabFCa7FbfrpfgbxCsOJdf7tfgrxlhr9xwudeg71ujsGSzuuar9KouthCarA3q+BLcbQ6Za1PdLVQdbY2rOE/aLA9ruJXe7lQdbdTd7dDa7JafbpEseNKcLRJs+RStuVZfbtOdLZbf7xmh79picBsjMJfgb1sjMJgvOeFoMx5lsd+yOluwuh0kse3zuSEn8uW0O5HbrJTd7ZEbLFRdrdWebhQdbZWerlXe7k8ruJIb7NqisFXerlfgbxEbLJLcrVEbbJvjsNLtOVdvOd4lcZUebiIocyByOp6x+qSqM9gg76TqdGhtddrwelsjcJoicJti8NCarBFseJOdLVGseM9r+JXe7k/r+Jggr1NtONhg71FbbJMtONfgr1Ls+RUebhujcJmh79tjcJsjMFduudsi8GPps+Kos2YrtK1y+N7xutBr+E1q+BIb7NJsuJIsuNPdbY9r+JAarFYe7pTt+VcuuVXfLpOdreCncqSqtBgu+Zdgb5rweh4lMaMy+tghL+b0exafbo9ruFWuORKs+JYt+RJcrVyj8RBbLJtwudnweiNy+o+l9Flhb9egbx7mchKtORTt+V2w+mitddApNlgodM/aK+MptA0Xqomo90zXaorjs4ko900X6s1X6sxXaolo945Y601YKs3Yawqjs5AJOAXAAAA8nRSTlMAAYIDZYVfMwVjAtiMBucK/fwN/g32FBD+Ef7668TEIf6bLxUK+IIZ8GlBGP38+vf258q9uq+bjCgi+vLSoXRcVjgxJB3+7+Ph29CifnA7MyoqHf318/Hr4tfQwr6pn5SHeGxYUismHfr49e/t39rY19fMwrmzsaiXkI+NgH5xZWRdXEdBPTo1Mi4X/erh2MvGxbi0r6Wlo6GbmH13dm9pXVdMSklGREJAPS/q3NbVz8/Lwrq3sq+urKmYlIuDa2pjU00qJu7p3c3Fo5aOi4WAZWNZV1NOTUpJRCXgvaWll4eFg1tHQe7Ly3tyXkc5yrF9bUvW8hUAABC5SURBVHja7NtlrNRAFAXgUxYpssHd3d3d3d3d3d3dCRLc3QnuFtwJEiBAsOAJCZnC4gQW6cx2bgsLXdhN+oU/vLcvfe1h5s7tDHA4HA6Hw+FwBCVXVDiCRowjeTc/3rlwHBz/X9wM+6dNfMXYa80T73iTFjVUOP4XJeqq/Tljv2HfvNa8PJo3FBcc/1ykcYsadfj4jnnxQLw8NTf0XxoHjn8narVnezp9ZDo9ECeUfy9SyfSFO0VnHA/EwJN6U5qbcARS2sN5ysfk0xQZiOj9GDgCRMl4pektOQzrQLLFgCMQ3FcGdc/KKNaBbIHDdjGqNOsZm48MvwJJA4et3KsGN/reaPxRIO+vQVaypNOm/BFl3KKtiXij8SeBpHZD1j/1hrvLMsLhD1e19Lk7vX3FJP4FcpvK+dS3NmVLP6dN+e1GI2zjsh+YxP9APM+pktSetykXbjirsF/GsXcjX9v+7QipCtmN90JinjIzVsNhRanPvGwJpIsC2QWPJvIshMNSBfsCOQvCKcO01gIOS09tC+T9aMjitDcEsgwOS7NsC+SEG7KlxtRuwGFppm2BNAGhv0fzEa8GHJYG2xQI3aZjk7F3nACHpaKvbAqkjArZ0ZrGT4X6aRV15aA9uTZOmtRj+vnlcRXYb+Q7mwJpAkILj+brOELa+OQFme7dxFxhVditxBubAqkKmbJNM9iGEBa/cCbmq5D9gWSMaU8gXSJBFre93KuErlHrmcHbYrDfJFsC8SwAYel7zWABQtaKhIzJA8R+PW0JJHUNEHZrBp4RCHJqtcNLkqqQrZHzeFMUAVDYlkD6KL81Y70P8uOnkYae/PTu3YfyRRUYpFzPJBtdCID57LfVStLV7FzWQxCWSTNWtuA+eao2/lkcZqq/fqORoBgC4chvLbPeRU/y4HosDDAJpJwKwh1Nk0t/MMvLdPsUiFJEZ5IKKgIh7S+XWa9qNXi5Iga8lr8hA6FLuvu4ZrQTway6UCZiloQoORPUbti3b8OOb4ohIFzZraepHA9WpFLwQ6x2ZCDZ4luusbjnCGaVmKAZBPFrC0+kufd5KGqKQI323qYj42ODcytSQqT0JAM5CwrvCoVSE8zmMMF2CK7zeT1ZKwTYYGbiXnwFRs2pQDIfA2FCe82oZnAfdMjJBI0gGMh0sxBoq14x2iXIqr0lApmhgLDQoxltQlCbywSFIcilf/lTCgRanImMVgkyd1kikKqgnNYk/RDUhjPBUAgS6V9e70agKVMZ7RwIyeVA6AHSOrMWan26Wp/pJkcFF5+vRKch8PYxWi4QMryVAhkDyl1NUjPYtwvXdWQ/ZB0FQVr+lncXAm8Uo3UFIWoiYyC3I4EQ44Qm6RbcbSGAsV2/FdR3XUdBlOIt+ykPAi9jO0aqHQuEPMZAVoPS4n3IlRAvteWcJEn6DlPhIwLThcM/kJPRxoPw4pNvIDNAOqVJPFcRov51IAcY6dViEJTIPoFkrgrK6HiaJHVchKh/HUj1T4w0B5T7PoE0UUDpp8kSKwhRAQ2Ebi5Ik10gJI0pBJKtBl2W2hMz1kWEKhsCsWXhm2A8KNOFQNKAdNGjcfwFS6j654GsfGX28oRy+a0eSLlYoKQqp8k2heyM9e8DUTsxUi+TGU4P5CpM1rz/+n+Exh1b5HzyefPmDhg8qq0f3U7boueTf/2hIfnU4AoEyRmpdgxQivwMZAZ975E2aLJ4rWEqYhjdoBggFRc+kspwuTZhChVgukxlB45VQchvuEiqYfqPfRgHrxT8IinwzdowXsLjSfLzA60AYEyanxaqAMaG4YaCNox/pBVMLf/ISC1BiRP7eyCpj4G0TJNYt+nNhSkzIki5ma6HAtH1XNGl4rdxuEJkqn//QwkArSbzq8ZMC6+w7/Qlf3h8U/kVo33fL0zs2/TuYFzpjKDET8i3xdPDVNTsjNQXpDzfA1kAknJaIyyAubR1mG4qGVzK2CbvYYtPfcMohUbBqCR/RZgBqc68FZ9erO+B8Mf/MxBmYoobwBj+mq41gAgJmGAwKIv5JdLFhbkBjNQxlsnmszeQxCpIN+L5MWNJZzoS5gdhCNPVEe5DbRadmYieV4WvqKX1by5JmYOJJvodSHoAmOF7WGAOE3V2Q6Y0lHZcaCU++DNnYc/XQFJX9WeAJIaVDMmYLi9krgpMNxu6UkmYhelR4Ytv/CzKwXx0iOpnINmjAqgaT1/SPwKQrwATJcsAWakC/PurwFF3TEoC0vjorz0LQHtEDRDPQVhxTRHuVYWk+Ad+H8X5S9jJzFIuQ/XvwK/BfHVy+xlIEQBKH36GXNE3HLk91ucouiuwMsRk4OcHRcn9WZyw6LMN9LkUWhGhXI6EpKlQ0vnEmYj9wi4XRGWZmZMu/wJJFBdA69T6fDya/+PnsiaFhI/MV+lhKW07RgoHUvHHx0AbrVGawFqcglbHCNyJiJKesr7xZaj3j4+PQyAqz8zUh3+BHACAJtpPp138IIRgPozyJeClMA6snWGkeipIR0Fz3dYoY/ALeYSqnQoGS97ypUksfKf0ZqKEU5sOO3x4aKWcWZgga3UIIjMz3f0LpE5GADVq6ieWlwGIn5UZdY4EgzBM1xicDa2IqWsapZuCXyghlPXw4PizN+zYDRd/32gDSukDZ68YSW7FKpAPDQcOKTZ80NwcT8wCWVHRS+gvunr/fggARiT+aacLQKsk39UXBmgVY8fclU/My/ELbpMB3VCBH9wbNH9KOqf0EIqx+XT6oTh1Gj1nUgjyC3cSvYp5INGTt1XwjaLIgfzpq5NYdc0Xtmt4z1Rewa8UeccoCdbCDy00SpkY+KX0b0xbkeZEl96M6d6Gc8NH25PCEDENZP0ocPYFgihMF9tQJ+ZJ9cVK1IKMtEPBb4taTqOcxa/FSie1IsSaOD2+iyv8sjPl2pmF9+BJTQJJlw+BCSS/sNp6BlGqulYrMGptSSqwDjR6H4SQ+qafmzLZXRBU4eWlYAx5mfylvbsOtSKIwgD+jYVevHYHNnZ3d2Jjt9jdLSZ2i2KBiq0gBmK3oCB2omILChbO2oVYe8b1jHf3ruuq7O8/H+p7l+/tnDmzM7vXwr98HMIoPpCMl+FRIEKpOGVCUFyRznYTHUlrf0GLd7WbwRksYEP9pDQI5dL8ogzHV6FaalX5WQZaJdks2ECKwqtAsOoVfZC6/GbuV4fd7IMvNQU27XxpcNbCljl8NUxIDfa7BnQbmTZFc2bROB7mAklbybtAQi3YdR4k7EElPQQ7cr2L8hKhRRPOFgFbyr9Suw3TOfrybEEjFnMymV2ieL+GC2Sz8C4QnOHLege1sbQlNEeyXturIjG3GKy7sCdJOuV8K9eEvDnw8w21rinAOagsUXCBtIcXgVDxNi2FiWpL1cqwZ7WmORwowNPfuCV948Km4lwrUiU/lXRz4b0fFedErKrSFIMCUcZwDwJhZ761hNmxNpLfDYJNYpZkpbmCyBpWM0hUW947V6WmrbN5nojp0lMml/aVZQJJmsHTQKbQzDePWdaX0a/Dedh1Lo1kFYqJiK4bJLqDt6KVNI3EVzHLUEiZ8U3ufNK+bUwgOeJ6GgjmMWtWdO+mehh2hftJ3hhE8oiv6C8fwr7xr+mHjvlTE1JEmJfSB2nfXCaQBDG9DWSdpOxz44sqdKRhL+w79FqymmWNVJH7ai6QuLAvVJ0mR7l+2g8zljpxJ4EU9iEQFPppK0MdGi+PwD7RX/JG4NeGGay3D6Pd9p3JeickR8J/KBBl5jtAAIBoQT+QgLNRg9WoBH5lQl4j+ikWyZLf0opUoCakLRDVkNXKj0BS96DS1wAANrw2S/pyODJL8gbGhF7cTZoL5C6cKfpjKyLm0ueqBFN2R0Xdj0AwwjI5vKPe/nVkdWLJen4WWuLmS8NNk05WflBbEWTIp175piTJqRWOH8lFrwPRr/nSimjcZvxStp7aGfOapobO2rwGbwUcCpVRegW1CXkVC4qZzNqEli+BiHlqWce6NMpDVBw6ohsPFgvwktQweIPhWDl1eSO0kS70rPzGuvfj/85A1JnvbIET5h9mCThVTPLSXAQrRC2h+xMhKWg0qhm3Is0whutiK/qXBiIKKVuJQ03NkX8sHMueQ/KapQZnXCqD10bAudbKqkMx+kyZoeqclEa2BuCI9hv8DQTLpKn4OvM/7p7ydz5k7rjAzzpVM3jVpoJnd1fpgtJU0qFSb1DJIiEwOiZuPNaHQPjdDumOq5N358K9JO/1ReYvMweg3bwqJGY/uixemd+4PH50QBlJ2wv8ZEpTKV+3jetnILglTXlo9EI0Dr3XDVpZYCGGvTR4fcOIymhu62ZCEOsmh8QHYFUigfxsXjI/A6nCNBCb48Ix6scYA63jw4VUhsZaRCfcXf6kHazaSZKnXRgq0eF7nzxjko+BYN7PzdxSRKd+fqlxxlJAChhEs7PB/SwvaX1YpU4nFYXWg5QYkoYO5XX0MZD1z6XFtJSI0r7nkpd2AxTJNhksOsDuHD0BlOnSSccPUvGq5bKSCQHELdFhXlpJaND2IZCYLaTFAkQrYU2p0Sc1THEHv3RV0Xlilp0nSIvW1uEg7YxCx/I/t/zT4sK/QGjNl87wRO1wHqmxkD7iqbeGxqa4iF48yZ1vskpWRkZWOAyfAqGZL5kZE9FrLTVenY1c0PNOgAtJCkqiX47r0lxG0j8F/AwEI6znrlxIkU5qNJqELyZoC/rLoXCBplC095pVJVIis1LD30BKJpaKrtnhRqzXUtuNUIfOqpEarjRIKhVzBDSyFJa/8GpHQvgUCD/zbS3ghtgqdQbGBa72NnRS3YNLhS1H9HVCo/JLnSY5BXwPZH0aaXq/Gu7UbyJ1YiPlJkNrp4BL514rXXoY0Kuy653kZCyaAfA/EHWf7/QQXFqqHbTyjHliaB2dCrfCBZ+bikdqWzLlsDZNb5qUzcwtvz//ThfIm+ffvPkxkOcmW4HwZ3Ruw61QK6nz/IV+wLoE93LFM3VBJMkqZOpF3WDaXmWXJwPnULzvKgi+BsczdYYiC319EhzJ2lgt6a5lSC51tIG8vCHggwy54iypXbv2kvJruuAvMoa5k+bJTEsfSI1/9lGXXhhIJf0Q4F7MHU4DyRu8wV5RhSZZPWPid8he0FkgL4chwD7aZC9+j0OJHQWyKYyAKdyMOaPjktjtJJBs9RBgj91uxe+SsJaDQPYjwJb018vx23RObjeQlzv/3SfBemG9UtIT4vfJ+dpmIEf/7ldM/WnhQtK0B79RaIG9QLJNRICIW8/5TQHuJZnJBBIUEF6WRReTCUCkPpFGKekCv1Xm5DYCGfx3v+f2T7ny/E3jFi1btmgkSeLV+M1iZYwYSI2pCADo8Jw5MyTwm4V2RwqkQNCB0B5ri3yV8NvF3RwhkL/8jXh/Tnz5k9vwQJd0XCC0qyHoQOiUpMX9ELwwPt8vAkmfEIGvmkuLMtnhjVjvfwgkKOgM83QnmZMbHhHzdYEUCDpCU9YeUpVvb0J4JskDPpBUQUEnqRO/ob0WyRdMhpdy92IDOR0UdCImH8jUqt/0gtOvbTt5Pjc8Rh07BfJy+1//htv/mDnVokDSJ0HAN+JZHksgvYMJlr92v/ohkGrBionPYs5XAynwCAGfhbdSIHnvIuC7FLW+BBLckvprVO71LZBTQQPyd8hQ8HMgL68HefwtHpeWL17eCBrCv0fdHB93xkTg71HxadCg/12C+hH4j30C8A8yal9nfW0AAAAASUVORK5CYII=";
            }
            else{
                defTitleImage = "";

            }

            // titleImage is the caller's image text, or empty when absent. defTitleImage is the
            // fallback chosen above.
            headerTitleBitmapImage = VFYUtils.convertTextToBitmap(titleImage, defTitleImage);

            bodyBackgroundColor = VFYUtils.convertTextToColorInt(input, "bodyBackgroundColor", "#f5f5f5");
            // The footer has no key of its own and always copies the body background color.
            footerBackgroundColor = bodyBackgroundColor;

            bodyTextColor = VFYUtils.convertTextToColorInt(input, "bodyTextColor",
                    VFYUtils.getColorFromRes(context, R.color.PrimaryColor));

            bodyTitleColor = VFYUtils.convertTextToColorInt(input, "bodyTitleColor",
                    VFYUtils.getColorFromRes(context, R.color.PrimaryColor));

            buttonBackgroundColor = VFYUtils.convertTextToColorInt(input, "buttonBackgroundColor",
                    VFYUtils.getColorFromRes(context, R.color.white));
            buttonBorderColor = VFYUtils.convertTextToColorInt(input, "buttonBorderColor",
                    VFYUtils.getColorFromRes(context, R.color.PrimaryColor));
            buttonTextColor = VFYUtils.convertTextToColorInt(input, "buttonTextColor",
                    VFYUtils.getColorFromRes(context, R.color.PrimaryColor));

            // scanType, languageSelection, requestId and reviewPage become "" when their keys are
            // absent, so stale values from an earlier call are cleared.
            scanType = input.has("scanType") ? input.getString("scanType") : "";
            languageSelection = input.has("language") ? input.getString("language") : "";

            requestId = input.has("requestId") ? input.getString("requestId") : "";
            reviewPage = input.has("reviewPage") ? input.getString("reviewPage") : "";

            // Placed last, so these reset only when every earlier step succeeded.
            previousEventId = 0L;
            isRetry = false;
            getPreviousEventId = false;

        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Returns silently when there is no callback. After that, errors reach the caller only through
     * onError. Only a JSONException is caught; an exception of any other type propagates.
     */
    public void openCamera(final Context context, String action, JSONArray inputArray, VFYScanIDCardCallback vfyCallback) {
        if (vfyCallback == null) {
            return;
        }

        try {
            // Both start times are taken here, before licensing and recognizer setup, so later
            // durations include that setup.
            eventStartTime = System.currentTimeMillis();
            extractionStartTime = System.currentTimeMillis();
            // Index 0 carries the license data, separate from the settings object that setSettings
            // reads at index 1.
            JSONObject inputObject = inputArray.getJSONObject(0);
            // Licensing runs before any recognizer is constructed, so the SDK has a license key
            // when the recognizers are built.
            setLicense(context, inputObject);
            switch (action) {
                case SCAN_WITH_CARD:

                    // The card recognizer reads the owner name, skips the CVV and returns the full
                    // document image.
                    BlinkCardRecognizer cardRecognizer = new BlinkCardRecognizer();
                    cardRecognizer.setExtractOwner(true);
                    cardRecognizer.setExtractCvv(false);
                    cardRecognizer.setReturnFullDocumentImage(true);
                    // The frame grabber wraps the card recognizer so that the camera frame from a
                    // successful scan is also kept. The wrapper, not the inner recognizer, goes
                    // into the bundle.
                    SuccessFrameGrabberRecognizer successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(cardRecognizer);

                    // Each branch replaces the static bundle, so settings built in an earlier call
                    // no longer refer to it.
                    mRecognizerBundle = new RecognizerBundle(successFrameGrabberRecognizer);

                    // create settings for card scanning activity
                    BlinkCardUISettings overlaySettings = new BlinkCardUISettings(mRecognizerBundle);
                    // Turns on the warning shown when glare is detected on the card.
                    overlaySettings.setShowGlareWarning(true);

                    vfyCallback.scanWithCard(overlaySettings);

                    break;
                case SCAN_WITH_IDENTITY:
                    // The identity and combined branches build the same recognizer, with face
                    // image and full document image on, and the same UI settings. Only the
                    // callback method that receives them differs.
                    BlinkIdCombinedRecognizer idRecognizer = new BlinkIdCombinedRecognizer();
                    idRecognizer.setReturnFaceImage(true);
                    idRecognizer.setReturnFullDocumentImage(true);

                    mRecognizerBundle = new RecognizerBundle(idRecognizer);
                    BlinkIdUISettings settings = new BlinkIdUISettings(mRecognizerBundle);
                    vfyCallback.scanWithID(settings);
                    break;
                case SCAN_WITH_COMBINED:
                    BlinkIdCombinedRecognizer combinedRecognizer = new BlinkIdCombinedRecognizer();
                    combinedRecognizer.setReturnFaceImage(true);
                    combinedRecognizer.setReturnFullDocumentImage(true);

                    mRecognizerBundle = new RecognizerBundle(combinedRecognizer);

                    BlinkIdUISettings combinedSettings = new BlinkIdUISettings(mRecognizerBundle);
                    vfyCallback.scanWithCombine(combinedSettings);
                    break;
                default:
                    // Reached for any action that matches none of the three names; no bundle is
                    // created in that case.
                    vfyCallback.onError("JSON error: ");
                    Log.e("JSON error", "JSON error");
                    break;
            }
        } catch (JSONException e) {
            // Covers JSON failures here and in setLicense, such as a missing index 0 or a missing
            // "android" key.
            vfyCallback.onError("JSON error: " + e.getMessage());
        }
    }

    /**
     * Throws JSONException when the "android" license key is missing, which openCamera turns into
     * an onError call. The trial license warning is shown unless showTimeLimitedLicenseKeyWarning
     * is given as false.
     */
    private void setLicense(final Context context, JSONObject inputObject) throws JSONException {

        MicroblinkSDK.setShowTrialLicenseWarning(
                inputObject.optBoolean("showTimeLimitedLicenseKeyWarning", true));
        String licenseKey = inputObject.getString("android");
        // optString with a null fallback gives null only when the key is absent. In that case the
        // overload without a licensee is used.
        String owner = inputObject.optString("licensee", null);
        if (owner == null) {
            MicroblinkSDK.setLicenseKey(licenseKey, context);
        } else {
            MicroblinkSDK.setLicenseKey(licenseKey, owner, context);
        }

        // Sets how the SDK passes recognizer data between activities through intents; it is
        // applied on every openCamera call after the key is set.
        MicroblinkSDK.setIntentDataTransferMode(IntentDataTransferMode.PERSISTED_OPTIMISED);
    }


}
