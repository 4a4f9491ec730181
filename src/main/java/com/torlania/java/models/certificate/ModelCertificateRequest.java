/*
 * Request body whose fields all sit under one nested data object, filled through its setters.
 */
package com.torlania.java.models.certificate;

/** Body of the create-certificate call. */
public class ModelCertificateRequest {
    /**
     * Created up front and final, so callers fill it through getData() rather than replacing it.
     */
    private final Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userId;
        private String name;
        private int languageId;
        private String date;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLanguageId(int languageId) {
            this.languageId = languageId;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
