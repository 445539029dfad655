/*
 * Keeps one process-wide holder of JSON results that screens write and read across activities,
 * with its public fields as plain shared state. getInstance is synchronized, so concurrent first
 * calls still create only one instance.
 */
package com.lorverel.wrapper.camera;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDCardDataManager {
    private static IDCardDataManager instance;
    public JSONObject jsonCardSuccessData;
    public JSONObject jsonCardFailData;
    public JSONObject jsonIDSuccessData;
    public JSONObject jsonIDFailData;
    public JSONObject jsonSelfieSuccessData;
    public JSONObject jsonSelfieResultData;
    public JSONArray jsonArrayForIntent;

    private IDCardDataManager() {}

    // Synchronized lazy initialization for thread safety
    public static synchronized IDCardDataManager getInstance() {
        if (instance == null) {
            instance = new IDCardDataManager();
        }
        return instance;
    }
}
