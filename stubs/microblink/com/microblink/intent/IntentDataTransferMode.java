// Stand-in for the scanning SDK's intent data transfer modes: only the mode VFYConfigSettings sets.
package com.microblink.intent;

public enum IntentDataTransferMode {
    PERSISTED_OPTIMISED
}
