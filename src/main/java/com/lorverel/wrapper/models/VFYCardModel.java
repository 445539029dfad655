/*
 * Serializable holder of one card extraction result, kept as public fields: extracted values
 * beside edited values, edit flags and integer scores, plus Base64 front and back images and
 * device details.
 */
package com.lorverel.wrapper.models;

import java.io.Serializable;

/**
 * <h1>VFYCardModel</h1>
 * Holds the card extraction result.
 */
public class VFYCardModel implements Serializable {

    /**
     * Defaults tag the object as a card result; VFYIDModel declares the reverse defaults.
     */
    public boolean isCard = true;

    public boolean isID = false;

    public boolean isSuccessful;

    public String extractedCardNumber;

    public String cvv;

    public String validThruString;

    public boolean cardNumberEditedFlag;

    public String editedCardNumber;

    /**
     * Integer scores stay 0 until assigned.
     */
    public int cardNumberScore;

    public String extractedDateOfExpire;

    public boolean dateOfExpireEditedFlag;

    public String editedDateOfExpire;

    public int dateOfExpireScore;

    public String extractedCardHolderName;

    public boolean cardHolderNameEditedFlag;

    public String editedCardHolderName;

    public int cardHolderNameScore;

    /**
     * Card Front Image Base64
     */
    public String documentFrontImage;

    /**
     * Card Back Image Base64
     */
    public String documentBackImage;

    public String deviceModel;

    public String deviceOsVersion;

    public String deviceType;


}
