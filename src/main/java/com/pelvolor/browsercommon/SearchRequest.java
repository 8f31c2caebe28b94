/*
 * Holds a search query and optional extras. When voice search is enabled and the intent carries
 * voice search results, the first recognised string replaces the given query; otherwise the given
 * query is kept.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

/**
 * Search Request
 */
final class SearchRequest {

    final String query;

    final Map extras;

    SearchRequest(String query) {
        this.query = query;
        this.extras = null;
    }

    SearchRequest(String query, Map extras, Intent intent) {
        this.extras = extras;

        if (BrowserConfig.voiceSearchEnabled &&
                "android.speech.action.VOICE_SEARCH_RESULTS".equals(intent.getAction())) {

            ArrayList<String> results = intent.getStringArrayListExtra(
                    "android.speech.extras.VOICE_SEARCH_RESULT_STRINGS");

            // A null result list falls back to the passed query, but a non-null list must have at
            // least one entry.
            this.query = (results != null) ? results.get(0) : query;
        } else {
            this.query = query;
        }
    }
}
