/* Stand-in for Realm's io.realm.RealmConfiguration (Realm cannot run on the JVM): carries no settings. */
package io.realm;

public class RealmConfiguration {
    public static class Builder {
        public boolean k;

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
