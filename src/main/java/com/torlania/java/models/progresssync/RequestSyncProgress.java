/*
 * Body of the progress sync request: the user's id and a list of LanguageItem entries.
 */
package com.torlania.java.models.progresssync;

import java.util.List;

public class RequestSyncProgress {
    private String userId;
    private List<LanguageItem> language;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLanguage(List<LanguageItem> language) {
        this.language = language;
    }
}
