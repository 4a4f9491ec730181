/*
 * A Realm row that keeps a quiz status for each language.
 */
package com.torlania.java.models.course;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ModelQuiz extends RealmObject {
    @PrimaryKey
    private int languageId;
    /**
     * Boxed, so it can be null when no status is stored.
     */
    private Integer quizStatus;

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public Integer getQuizStatus() {
        return quizStatus;
    }

    public void setQuizStatus(Integer quizStatus) {
        this.quizStatus = quizStatus;
    }
}
