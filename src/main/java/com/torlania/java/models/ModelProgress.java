/*
 * A Realm row holding, for one language, the uri of the course and of the subtopic last reached.
 */
package com.torlania.java.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** The furthest subtopic reached in a language. */
public class ModelProgress extends RealmObject {
    /**
     * The primary key allows at most one progress row per language id.
     */
    @PrimaryKey
    private int languageId;
    private String courseUri;
    private String subtopicUri;

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getCourseUri() {
        return courseUri;
    }

    public void setCourseUri(String courseUri) {
        this.courseUri = courseUri;
    }

    public String getSubtopicUri() {
        return subtopicUri;
    }

    public void setSubtopicUri(String subtopicUri) {
        this.subtopicUri = subtopicUri;
    }
}
