/* Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm cannot run on the JVM): marks the key field. */
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
