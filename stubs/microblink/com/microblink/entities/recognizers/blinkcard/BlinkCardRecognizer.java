// Stand-in for the scanning SDK's payment-card recognizer: the options VFYConfigSettings sets.
package com.microblink.entities.recognizers.blinkcard;

/**
 * Setters only store flags here; the SDK's recognizer scans by them.
 */
public class BlinkCardRecognizer {
    private boolean extractOwner;
    private boolean extractCvv;
    private boolean returnFullDocumentImage;

    public void setExtractOwner(boolean extractOwner) {
        this.extractOwner = extractOwner;
    }

    public void setExtractCvv(boolean extractCvv) {
        this.extractCvv = extractCvv;
    }

    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        this.returnFullDocumentImage = returnFullDocumentImage;
    }
}
