/*
 * Holds the integer codes and string keys that tag each scan flow and its outcome, a null-or-blank
 * string check, and a helper that styles buttons from the colours in VFYConfigSettings. The button
 * helper and the static flag it sets share state across every call in the process.
 */
package com.lorverel.wrapper.utils;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;

import com.lorverel.wrapper.R;
import com.lorverel.wrapper.config.VFYConfigSettings;

/**
 * Integer assignment is must be not conflict with any other constant for each major flow and must be unique
 */

public class VFYConstant {


    /**
     * New codes must not reuse any value in this block, including the failure codes in the million
     * range below.
     */
    public static final int IDSCAN = 1001;
    public static final int CARDSCAN = 1002;

    public static final int SELFIE_CAMERA_CODE = 1004;

    public static final int OPEN_SELFIE_DEMO_CODE = 103;
    public static final int SELFIE_COMPARISION_CODE = 1011;

    public static final int CARDSCANFAILED_CODE = 1000001;
    public static final int CARDSCANFAILEDCONTINUE_CODE = 1000002;

    public static final int IDSCANFAILEDCONTINUE_CODE = 1000004;

    public static final int CARDSCANFAILEDCALLBACKDATA_CODE = 1000003;

    public static final int ID_SCAN_FAILED_CALLBACK_CODE = 1000005;


    public static final String ScanProcess = "scanprocess";
    public static final String ScanType_BlinkCard = "card";
    public static final String ScanType_OnlySelfie = "selfie";
    public static final String ScanType_CardFailed = "cardfailed";
    public static final String ScanType_IdSuccess = "idsuccess";
    public static final String ScanType_IdFailed = "idfailed";
    public static final String IMAGE_LOCATION = "imageLocation";

    public static final String ID_PASSPORT = "passport";
    public static final String SHOULDTRYAGAIN = "shouldtryagain";

    public static final int NAME_SPLIT_LIMIT = 2;
    /**
     * Static and process-wide: once this is true, no later SetButtonColor call restyles the
     * drawable, even from another activity, until the process restarts.
     */
    public static Boolean isButtonsDrawableBackgroundSet = false;


    /**
     * Whitespace-only strings count as empty, so "  " returns true while " a " returns false.
     */
    public static Boolean IsNullOrEmpty(String data) {
        return (data == null || data.trim().isEmpty());
    }

    public enum ScanProcessType {NOTDEFINED, IDSCAN, CARDSCAN, ONLYSELFIE, CARDFAILED}

    /**
     * Finds the button by id, recolours the gradient layer tagged R.id.button_drawable inside its
     * LayerDrawable background with a 5 px border and the configured fill, then sets the text
     * colour. The layer is only styled on the first call that gets that far.
     */
    public static void SetButtonColor(Activity mActivity, int id) {
        // Any failure, such as no view with that id or a background that is not a LayerDrawable,
        // is swallowed and leaves the button as it was.
        try {

            Button button = mActivity.findViewById(id);

            LayerDrawable ld = (LayerDrawable) button.getBackground();

            // The shared drawable only needs to be styled once
            if (!isButtonsDrawableBackgroundSet) {
                GradientDrawable gd = (GradientDrawable) ld.findDrawableByLayerId(R.id.button_drawable);

                gd.setStroke(5, VFYConfigSettings.buttonBorderColor);
                gd.setColor(VFYConfigSettings.buttonBackgroundColor);

                // Set only after both colours are applied, so a cast failure above leaves the flag
                // false and a later call tries again.
                isButtonsDrawableBackgroundSet = true;
            }

            // Runs on every call because text colour belongs to each button, not to the shared
            // drawable.
            button.setTextColor(VFYConfigSettings.buttonTextColor);
        } catch (Exception e) {

        }

    }
}
