package fenvinix;

/**
 * Opens and closes one named database.
 */
interface DatabaseHelper {

    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);

    Database getWritableDatabase();

    Database getReadableDatabase();

    /**
     * Closes the named database that this helper opens.
     */
    void close2();
}
