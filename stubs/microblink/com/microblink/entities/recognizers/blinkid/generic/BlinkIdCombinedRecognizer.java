// Stand-in for the scanning SDK's two-sided ID recognizer: the options VFYConfigSettings sets.
package com.microblink.entities.recognizers.blinkid.generic;

public class BlinkIdCombinedRecognizer {
    private boolean returnFaceImage;
    private boolean returnFullDocumentImage;

    public void setReturnFaceImage(boolean returnFaceImage) {
        this.returnFaceImage = returnFaceImage;
    }

    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        this.returnFullDocumentImage = returnFullDocumentImage;
    }
}
