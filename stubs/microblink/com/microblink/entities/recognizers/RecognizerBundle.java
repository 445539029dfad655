// Stand-in for the scanning SDK's recognizer bundle: it holds the recognizers a scan runs.
package com.microblink.entities.recognizers;

public class RecognizerBundle {
    private final Object[] recognizers;

    public RecognizerBundle(Object... recognizers) {
        this.recognizers = recognizers;
    }
}
