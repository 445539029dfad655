// Stand-in for the scanning SDK's entry point, which no registry here serves. It holds only the
// members VFYConfigSettings calls. The licence check has no licence server behind it, so every key
// is refused.
package com.microblink;

import android.content.Context;

import com.microblink.intent.IntentDataTransferMode;

public final class MicroblinkSDK {
    private static boolean showTrialLicenseWarning = true;
    private static IntentDataTransferMode intentDataTransferMode;

    private MicroblinkSDK() {
    }

    public static void setShowTrialLicenseWarning(boolean show) {
        showTrialLicenseWarning = show;
    }

    public static void setLicenseKey(String licenseKey, Context context) {
        setLicenseKey(licenseKey, null, context);
    }

    public static void setLicenseKey(String licenseKey, String licensee, Context context) {
        throw new IllegalStateException("Licence key refused: the scanning SDK stand-in cannot check a licence");
    }

    public static void setIntentDataTransferMode(IntentDataTransferMode mode) {
        intentDataTransferMode = mode;
    }
}
