/*
 * Callback that receives Microblink UI settings for a card, ID or combined scan, or an error
 * message instead.
 */
package com.lorverel.wrapper.config;

import com.microblink.uisettings.BlinkCardUISettings;
import com.microblink.uisettings.BlinkIdUISettings;

public interface VFYScanIDCardCallback {
    void scanWithCard(BlinkCardUISettings settings);
    void scanWithID(BlinkIdUISettings settings);
    void scanWithCombine(BlinkIdUISettings settings);
    void onError(String errorMessage);
}
