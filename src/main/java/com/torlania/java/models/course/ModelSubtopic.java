/*
 * A Realm row for one subtopic, keyed by its uri, with its sequence and two video links.
 */
package com.torlania.java.models.course;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ModelSubtopic extends RealmObject {
    /**
     * The primary key, so uri keys must be unique across all subtopics.
     */
    @PrimaryKey
    private String uriKey;
    private int sequence;
    /**
     * Passed on, with videoLink, as an extra to CourseLearnActivity when the subtopic is opened.
     */
    private String youTubeLink;
    private String videoLink;

    public String getUriKey() {
        return uriKey;
    }

    public void setUriKey(String uriKey) {
        this.uriKey = uriKey;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getYouTubeLink() {
        return youTubeLink;
    }

    public void setYouTubeLink(String youTubeLink) {
        this.youTubeLink = youTubeLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }
}
