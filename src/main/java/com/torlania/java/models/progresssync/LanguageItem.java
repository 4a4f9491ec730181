/*
 * A plain object, not a Realm row, describing one language's progress for the sync request. Every
 * field has only a setter, so the object is filled here and read only when the request is
 * serialized.
 */
package com.torlania.java.models.progresssync;

/** One language's progress as sent to the server. */
public class LanguageItem {
    private int languageId;
    /**
     * The current course's sequence, sent together with its uri.
     */
    private int currentCourseSequence;
    private String currentCourseUri;
    /**
     * The current subtopic's sequence, sent together with its uri.
     */
    private int currentSubtopicSequence;
    private String currentSubtopicUri;
    /**
     * languagePursuing, courseCompleted and wasPro are stored as ints, not booleans.
     */
    private int languagePursuing;
    private int courseCompleted;
    private int wasPro;

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setCurrentCourseSequence(int currentCourseSequence) {
        this.currentCourseSequence = currentCourseSequence;
    }

    public void setCurrentCourseUri(String currentCourseUri) {
        this.currentCourseUri = currentCourseUri;
    }

    public void setCurrentSubtopicSequence(int currentSubtopicSequence) {
        this.currentSubtopicSequence = currentSubtopicSequence;
    }

    public void setCurrentSubtopicUri(String currentSubtopicUri) {
        this.currentSubtopicUri = currentSubtopicUri;
    }

    public void setLanguagePursuing(int languagePursuing) {
        this.languagePursuing = languagePursuing;
    }

    public void setCourseCompleted(int courseCompleted) {
        this.courseCompleted = courseCompleted;
    }

    public void setWasPro(int wasPro) {
        this.wasPro = wasPro;
    }
}
