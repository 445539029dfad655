// Stand-in for the scanning SDK's card-scan screen settings handed to the host's callback.
package com.microblink.uisettings;

import com.microblink.entities.recognizers.RecognizerBundle;

public class BlinkCardUISettings {
    private final RecognizerBundle recognizerBundle;
    private boolean showGlareWarning;

    public BlinkCardUISettings(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }

    public void setShowGlareWarning(boolean showGlareWarning) {
        this.showGlareWarning = showGlareWarning;
    }
}
