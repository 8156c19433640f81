package fenvinix;

/**
 * Lifecycle hooks of a database at the given schema version.
 */
abstract class DatabaseCallback {
    /**
     * The schema version the database is opened at.
     */
    final int version;

    DatabaseCallback(int version) {
        this.version = version;
    }

    void onConfigure(DatabaseConnection db) {
    }

    abstract void onCreate(DatabaseConnection db);

    abstract void onUpgrade(DatabaseConnection db, int oldVersion, int newVersion);

    /**
     * Does nothing unless a subclass overrides it.
     */
    void onDowngrade(DatabaseConnection db, int oldVersion, int newVersion) {
    }

    void onOpen(DatabaseConnection db) {
    }

    void onCorruption(DatabaseConnection db) {
    }
}
