/* Stand-in for Realm's io.realm.RealmObject (Realm cannot run on the JVM): the plain model base class. */
package io.realm;

public class RealmObject {
}
