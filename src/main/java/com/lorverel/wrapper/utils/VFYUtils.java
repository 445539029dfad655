/*
 * Static helpers that turn raw settings and scan data into usable values. They cover a language
 * code limited to a fixed supported set, a document-type label from a numeric class string, hex
 * colour strings, bitmaps decoded from Base64 text, colour ints read from a JSON settings object
 * with a fallback, and decimal rounding. The methods keep no state and never call one another. The
 * Base64 and colour helpers rely on VFYConstant.IsNullOrEmpty to decide when to use their
 * defaults.
 */
package com.lorverel.wrapper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public class VFYUtils {

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private VFYUtils() {

    }

    /**
     * Matches case-insensitively and returns the lowercase code, so "FR" gives "fr". Any code
     * outside the twelve listed, such as "xx", falls back to "en". A null argument throws
     * NullPointerException at the first toLowerCase call.
     */
    public static String getLocalizationLanguage(String languageSelection) {
        String language = "en";
        if (languageSelection.toLowerCase().equals("en")) {
            language = "en";
        } else if (languageSelection.toLowerCase().equals("ar")) {
            language = "ar";
        } else if (languageSelection.toLowerCase().equals("br")) {
            language = "br";
        } else if (languageSelection.toLowerCase().equals("cn")) {
            language = "cn";
        } else if (languageSelection.toLowerCase().equals("fr")) {
            language = "fr";
        } else if (languageSelection.toLowerCase().equals("de")) {
            language = "de";
        } else if (languageSelection.toLowerCase().equals("hi")) {
            language = "hi";
        } else if (languageSelection.toLowerCase().equals("it")) {
            language = "it";
        } else if (languageSelection.toLowerCase().equals("ja")) {
            language = "ja";
        } else if (languageSelection.toLowerCase().equals("pt")) {
            language = "pt";
        } else if (languageSelection.toLowerCase().equals("es")) {
            language = "es";
        } else if (languageSelection.toLowerCase().equals("tw")) {
            language = "tw";
        } else {
            language = "en";
        }
        return language;
    }

    /**
     * Maps the class strings "1" through "36" to display labels, so "3" gives "Driver's License".
     * Any other string, including "0" or "3" with surrounding spaces, returns "". Switching on a
     * null string throws NullPointerException.
     */
    public static String checkClassInfoCase(String dt) {
        String documentType = "";
        switch (dt) {
            case "1":
                documentType = "Unknown";
                break;
            case "2":
                documentType = "Consular Id Card";

                break;
            case "3":
                documentType = "Driver's License";

                break;
            case "4":
                documentType = "Public Services Card";

                break;
            case "5":
                documentType = "Employment Pass";

                break;
            case "6":
                documentType = "FinCard";

                break;
            case "7":
                documentType = "Identity Card";

                break;
            case "8":
                documentType = "Multipurpose Id";

                break;
            case "9":
                documentType = "MyKad";

                break;
            case "10":
                documentType = "MyKid";

                break;
            case "11":
                documentType = "MyPR";

                break;
            case "12":
                documentType = "MyTentera";

                break;
            case "13":
                documentType = "PanCard";

                break;
            case "14":
                documentType = "Professional Id";

                break;
            // This label differs from the one for "4" only by a space, so callers comparing labels
            // see two distinct values.
            case "15":
                documentType = "PublicServices Card";

                break;
            case "16":
                documentType = "Residence Permit";

                break;
            case "17":
                documentType = "Resident Id";

                break;
            case "18":
                documentType = "Temporary Residence Id";

                break;
            case "19":
                documentType = "Voter Id";

                break;
            case "20":
                documentType = "Work Permit";

                break;
            case "21":
                documentType = "iKad";

                break;
            case "22":
                documentType = "Military Id";

                break;
            case "23":
                documentType = "MyKas";

                break;
            case "24":
                documentType = "SocialSecurity Card";

                break;
            case "25":
                documentType = "HealthInsurance Card";

                break;
            case "26":
                documentType = "Passport";

                break;
            case "27":
                documentType = "SPass";

                break;
            case "28":
                documentType = "AddressCard";

                break;
            case "29":
                documentType = "AlienId";

                break;
            case "30":
                documentType = "AlienPassport";

                break;
            case "31":
                documentType = "GreenCard";

                break;
            case "32":
                documentType = "MinorsId";

                break;
            case "33":
                documentType = "PostalId";

                break;
            case "34":
                documentType = "ProfessionalDl";

                break;
            case "35":
                documentType = "TaxId";

                break;
            case "36":
                documentType = "WeaponPermit";

                break;
            default:
                documentType = "";
                break;

        }


        return documentType;
    }

    /**
     * Resolves the resource to an ARGB int and writes it in lowercase hex after "#", alpha first.
     * For example, opaque red gives "#ffff0000".
     */
    public static String getColorFromRes(Context context, int color) {
        return "#" + Integer.toHexString(ContextCompat.getColor(context, color));
    }


    /**
     * Decodes valueBase64 when it has non-whitespace content and defaultValue otherwise. The
     * result is null when the bytes are not an image format BitmapFactory recognises.
     * Base64.decode throws IllegalArgumentException on malformed input.
     */
    public static Bitmap convertTextToBitmap(String valueBase64, String defaultValue) {
        Bitmap decodedByte = null;
        if (!VFYConstant.IsNullOrEmpty(valueBase64)) {
            byte[] decodedString = Base64.decode(valueBase64, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } else {
            byte[] decodedString = Base64.decode(defaultValue, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }

        return decodedByte;

    }

    public static int convertTextToColorInt(JSONObject customList, String settingsColor, String defaultColor) {
        // A value that Color.parseColor rejects, such as "blue-ish", throws inside this try and
        // also falls through to the default.
        try {
            // A missing key yields "", which takes the same route to the default as a blank value.
            String color = customList.has(settingsColor) ? customList.getString(settingsColor) : "";
            if (!VFYConstant.IsNullOrEmpty(color))
                return Color.parseColor(color);
        } catch (Exception ex) {

        }


        // The default is parsed outside the try, so an invalid defaultColor throws
        // IllegalArgumentException to the caller.
        return Color.parseColor(defaultColor);

    }

    /**
     * Scales by 10^places, rounds half up to a long and scales back. For example, round(3.14159,
     * 2) computes 314.159, rounds it to 314 and returns 3.14. Negative places are rejected.
     */
    public static double round(double value, int places) {
        if (places < 0)
            throw new IllegalArgumentException();
        // When places is above 18, 10^places exceeds Long.MAX_VALUE and the cast clamps it.
        // Math.round clamps in the same way once value*factor leaves the long range.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

}
