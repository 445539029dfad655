// Stand-in for the scanning SDK's wrapper that keeps the camera frame of a successful card scan.
package com.microblink.entities.recognizers.successframe;

import com.microblink.entities.recognizers.blinkcard.BlinkCardRecognizer;

public class SuccessFrameGrabberRecognizer {
    private final BlinkCardRecognizer slaveRecognizer;

    public SuccessFrameGrabberRecognizer(BlinkCardRecognizer slaveRecognizer) {
        this.slaveRecognizer = slaveRecognizer;
    }
}
