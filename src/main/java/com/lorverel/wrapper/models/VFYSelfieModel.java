package com.lorverel.wrapper.models;

public class VFYSelfieModel {
    /**
     * Image of user selfie Encoded in Base64.
     */
    public String selfieImage;

    /**
     * selfieCompareFlag return a user selfie Comparison Result.
     */
    public boolean selfieCompareFlag;
    /**
     * The Response message of the selfie comparison.
     */
    public String selfieCompareMessage;

    /**
     * The device model.
     */
    public String deviceModel;

    /**
     * The device OS Version.
     */
    public String deviceOsVersion;

    /**
     * The device type.
     */
    public String deviceType;

    /**
     * If Compare is Success it returns true otherwise false.
     */
    public boolean selfieComparsionResultScore;

    /**
     * Confidence score of the selfie comparison.
     * If comparison is failed it return 0 as score.
     */
    public int selfieConfidenceScore;
}
