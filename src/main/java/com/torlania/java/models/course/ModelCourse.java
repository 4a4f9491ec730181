/*
 * A Realm row for one topic of a language's course. It is keyed by its uri and ordered by
 * sequence, and holds its subtopics in a list.
 */
package com.torlania.java.models.course;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One topic of a language's course, with its subtopics in order. */
public class ModelCourse extends RealmObject {
    /**
     * The primary key, so uri keys must be unique across all languages.
     */
    @PrimaryKey
    private String uriKey;
    /**
     * The language this topic belongs to.
     */
    private int languageId;
    /**
     * The topic's position among its language's topics.
     */
    private int sequence;
    /**
     * A Realm list that keeps the subtopics in their stored order.
     */
    private RealmList<ModelSubtopic> modelSubtopics;

    public String getUriKey() {
        return uriKey;
    }

    public void setUriKey(String uriKey) {
        this.uriKey = uriKey;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public RealmList<ModelSubtopic> getModelSubtopics() {
        return modelSubtopics;
    }

    public void setModelSubtopics(RealmList<ModelSubtopic> modelSubtopics) {
        this.modelSubtopics = modelSubtopics;
    }
}
