/*
 * Pairs two string lists, OriginalNames and SuggestedNames, null until assigned.
 */
package com.lorverel.wrapper.models;

import java.util.ArrayList;

public class VFYNameSuggestionModel {
    public ArrayList<String> OriginalNames;
    public ArrayList<String> SuggestedNames;
}
