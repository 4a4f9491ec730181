package f4;

import com.torlania.java.models.course.ModelCourse;
import com.torlania.java.models.course.ModelSubtopic;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

/** Reads the stored courses. */
public final class CourseQuery {
    private final RealmConfiguration configuration = new RealmConfiguration.Builder().build();

    /** A language's courses in sequence order. */
    public RealmResults<ModelCourse> getCourses(int languageId) {
        try (Realm realm = Realm.getInstance(configuration)) {
            return realm.where(ModelCourse.class).equalTo("languageId", languageId)
                    .sort(new String[]{"sequence"}, new Sort[]{Sort.ASCENDING}).findAll();
        }
    }

    /** The sequence of the course with this uri, or 0 when there is none. */
    public int getCourseSequence(String courseUri) {
        try (Realm realm = Realm.getInstance(configuration)) {
            ModelCourse course = realm.where(ModelCourse.class).equalTo("uriKey", courseUri).findFirst();
            return course != null ? course.getSequence() : 0;
        }
    }

    /** The sequence of the subtopic with this uri, or 0 when there is none. */
    public int getSubtopicSequence(String subtopicUri) {
        try (Realm realm = Realm.getInstance(configuration)) {
            ModelSubtopic subtopic = realm.where(ModelSubtopic.class).equalTo("uriKey", subtopicUri).findFirst();
            return subtopic != null ? subtopic.getSequence() : 0;
        }
    }
}
