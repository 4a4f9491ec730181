/*
 * A Realm row for one language, keyed by its id, with its name and an integer progress.
 */
package com.torlania.java.models.language;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ModelLanguage extends RealmObject {
    /**
     * The primary key; screens look languages up by this id.
     */
    @PrimaryKey
    private int languageId;
    private String name;
    /**
     * Stored as a whole number.
     */
    private int progress;

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
