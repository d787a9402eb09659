/*
 * Makes every history call with each request marked private. Both request hooks add
 * privacy=private to the parameters and then delegate. This class keeps its own lazily created
 * instance, separate from the one in HistoryServiceImple.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import org.json.JSONObject;

public class PrivacyHistoryService extends HistoryServiceImple {

    private static class PrivacyHistoryServiceHolder {
        private static final PrivacyHistoryService instance = new PrivacyHistoryService();
    }

    public static HistoryServiceApi getInstance() {
        return PrivacyHistoryServiceHolder.instance;
    }

    @Override
    protected JSONObject performGetRequest(String apiName, Bundle params) {
        // This writes into the Bundle the caller built, and each call builds a fresh one, so the
        // flag does not leak into other requests.
        params.putString("privacy", "private");
        return super.performGetRequest(apiName, params);
    }

    @Override
    protected JSONObject performPostRequest(String apiName, Bundle params) {
        params.putString("privacy", "private");
        return super.performPostRequest(apiName, params);
    }
}
