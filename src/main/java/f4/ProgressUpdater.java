package f4;

import io.realm.Realm;

/** Writes progress changes. */
public final class ProgressUpdater {
    /** Runs the transaction on realm, closes it, then runs onSuccess when given. */
    public void executeTransaction(Realm realm, Realm.Transaction transaction, Runnable onSuccess) {
        try {
            transaction.execute(realm);
        } finally {
            realm.close();
        }
        if (onSuccess != null) {
            onSuccess.run();
        }
    }
}
