// Stand-in for the scanning SDK's ID-scan screen settings handed to the host's callback.
package com.microblink.uisettings;

import com.microblink.entities.recognizers.RecognizerBundle;

public class BlinkIdUISettings {
    private final RecognizerBundle recognizerBundle;

    public BlinkIdUISettings(RecognizerBundle recognizerBundle) {
        this.recognizerBundle = recognizerBundle;
    }
}
