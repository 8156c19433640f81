/*
 * Adapts an SQLiteProgram to StatementBinder by passing every bind and close call straight
 * through, using the same 1-based parameter indexes that SQLiteProgram uses.
 */
package fenvinix;

import android.database.sqlite.SQLiteProgram;

class SqliteStatementBinder implements StatementBinder {
    private final SQLiteProgram statement;

    SqliteStatementBinder(SQLiteProgram statement) {
        this.statement = statement;
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        // SQLiteProgram rejects a null value here with IllegalArgumentException, so null values
        // need bindNull.
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void close() {
        // Closing the binder closes the wrapped statement, so the statement must not be used
        // afterwards.
        statement.close();
    }
}
