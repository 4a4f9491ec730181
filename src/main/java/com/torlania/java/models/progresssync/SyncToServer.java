package com.torlania.java.models.progresssync;

/** Reply of the progress sync: "SUCCESS" and the server's time of the update. */
public class SyncToServer {
    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String updated_time;

        public String getUpdated_time() {
            return updated_time;
        }
    }
}
