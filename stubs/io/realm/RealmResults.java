/* Stand-in for Realm's io.realm.RealmResults (Realm cannot run on the JVM): a plain list of query results. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
