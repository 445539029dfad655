package com.lorverel.wrapper.models;

import java.io.Serializable;

/**
 * <h1>VFYIDModel</h1>
 * Holds the ID extraction result together with the selfie data.
 */
public class VFYIDModel extends VFYSelfieModel implements Serializable {

    public boolean isCard = false;

    public boolean isID = true;

    public boolean isSuccessful;

    public String extractedFirstName;

    public String editedFirstName;

    /**
     * User last name.
     */
    public String extractedLastName;

    public String editedLastName;

    /**
     * User gender.
     */
    public String extractedGender;

    public String editedGender;

    /**
     * Extracted national ID value.
     */
    public String extractedIdDocumentNumber;

    public String editedIdDocumentNumber;

    /**
     * User age
     */
    public String age;

    public String extractedDocumentType;

    public String editedDocumentType;

    public int documentNumberScore;

    /**
     * Date of Birth shown on the ID
     */
    public String extractedDateOfBirth;

    /**
     * is extracted first name correct
     */
    public boolean firstNameEditedFlag;

    /**
     * is extracted last name correct
     */
    public boolean lastNameEditedFlag;

    /**
     * is extracted document type correct
     */
    public boolean documentTypeEditedFlag;

    /**
     * is extracted document number correct
     */
    public boolean idDocumentNumberEditedFlag;

    /**
     * is extracted date of birth correct
     */
    public boolean dateOfBirthEditedFlag;

    /**
     * is extracted date of expire correct
     */
    public boolean dateOfExpireEditedFlag;

    /**
     * is extracted nation correct
     */
    public boolean nationEditedFlag;

    /**
     * is extracted address correct
     */
    public boolean addressEditedFlag;

    /**
     * is extracted gender correct
     */
    public boolean genderEditedFlag;

    /**
     * Edited Date of Birth shown on the ID
     */
    public String editedDateOfBirth;

    public int dateOfBirthScore;

    public String extractedDateOfExpire;

    /**
     * Edited Date of Expire shown on the ID
     */
    public String editedDateOfExpire;

    /**
     * Extracted Nation shown on the ID
     */
    public String extractedNation;

    /**
     * Edited Nation shown on the ID
     */
    public String editedNation;

    /**
     * Extracted Address shown on the ID
     */
    public String extractedAddress;

    /**
     * Edited Address shown on the ID
     */
    public String editedAddress;

    /**
     * Extracted Issuer shown on the ID
     */
    public String extractedIssuer;

    /**
     * is extracted Issuer correct
     */
    public boolean issuerEditedFlag;

    /**
     * Edited Issuer shown on the ID
     */
    public String editedIssuer;

    /**
     * Face Image shown as a Base64
     */
    public String faceImage;

    /**
     * Document Front Image shown as a Base64
     */
    public String documentFrontImage;

    /**
     * Document Back Image shown as a Base64
     */
    public String documentBackImage;

    /**
     * FullName of Documents
     */
    public String fullName;

    /**
     * Device Model
     */
    public String deviceModel;

    /**
     * Device OS Version
     */
    public String deviceOsVersion;

    public String deviceType;
    public int firstNameScore;
    public int LastNameScore;
    public int genderScore;
    public int dateOfExpireScore;
    public int nationScore;
    public int addressScore;
    public int documentTypeScore;
}
