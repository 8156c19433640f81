package fenvinix;

/**
 * Binds values to a compiled statement; indexes start at 1.
 */
interface StatementBinder {

    /**
     * Binds SQL NULL; every method here uses the same 1-based index.
     */
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void close();
}
